package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for objects drawn either from a registered sprite or from a cached
 * image.
 */
public abstract class SpriteObject {
    // Item category (what slot it takes); loadState -1 while its image is not loaded
    public int category, loadState;

    public short baseId;

    /** The item's id: -1 draws nothing, from 2000 the image is a cached one */
    public short itemId;

    /** Index of the image or sprite to draw */
    public short imageId;

    public int[] prices = new int[2];

    public byte grade;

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
        // Subclasses can override this to draw more; by default it draws only the image.
        drawSelf(g, x, y, anchor);
    }

    /**
     * Draws one part of a worn item on an avatar; does nothing here.
     *
     * @param g      graphics context
     * @param frame  the part (the avatar's frame)
     * @param x      x coordinate
     * @param y      y coordinate
     * @param facing the avatar's facing
     */
    public void drawExtra(Graphics g, int frame, int x, int y, int facing) {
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
        // An id of -1 draws nothing.
        if (itemId != -1) {
            // From 2000 the picture comes from the item cache by imageId. Below 2000 it comes from
            // the registered sprite table, so imageId must index that table.
            if (itemId >= 2000) {
                CachedData image = ItemRegistry.get(imageId);
                // While the cached image has status -1 it is not loaded, and nothing is drawn.
                if (image.status != -1 || itemId == -1) {
                    // The whole image is drawn with no transform, placed by the given anchor.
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
