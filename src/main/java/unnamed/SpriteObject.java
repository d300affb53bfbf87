package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for objects drawn either from a registered sprite or from a cached
 * image.
 */
public abstract class SpriteObject {
    // Item category (what slot it takes); loadState -1 while its image is not loaded
    public int category, loadState;

    public short drawX;

    /** Draw type: -1 draws nothing, 2000 and above draws a cached image */
    public short frameId;

    /** Index of the image or sprite to draw */
    public short imageId;

    public int[] bounds = new int[2];

    public byte pivotX;

    public byte pivotY;

    public String label;

    /**
     * Draws the object.
     *
     * @param g      graphics context
     * @param x      x coordinate
     * @param y      y coordinate
     * @param anchor anchor for aligning image
     */
    public void drawAt(Graphics g, int x, int y, int anchor) {
        drawSelf(g, x, y, anchor);
    }

    /**
     * Hook for subclasses; does nothing here.
     *
     * @param g      graphics context
     * @param x      x coordinate
     * @param y      y coordinate
     * @param anchor anchor for aligning image
     * @param extra  extra value
     */
    public void drawExtra(Graphics g, int x, int y, int anchor, int extra) {
    }

    /**
     * Draws the image of the object: a cached image for ids from 2000, a
     * registered sprite below that.
     *
     * @param g      graphics context
     * @param x      x coordinate
     * @param y      y coordinate
     * @param anchor anchor for aligning image
     */
    public final void drawSelf(Graphics g, int x, int y, int anchor) {
        if (frameId != -1) {
            if (frameId >= 2000) {
                CachedData image = ItemRegistry.get(imageId);
                if (image.status != -1 || frameId == -1) {
                    g.drawRegion(image.image, 0, 0, image.width, image.height,
                        0, x, y, anchor);
                }
            } else {
                // Registered sprite
                ItemRegistry.sprites[imageId].drawAt(g, x, y, anchor);
            }
        }
    }
}
