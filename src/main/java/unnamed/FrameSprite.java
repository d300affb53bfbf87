/*
 * Cuts one image into a grid of fixed-size frames and draws a frame by its number. load keeps one
 * sprite per name, so a later call with other frame sizes gets the first grid.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sheet of equal frames, read left to right and top to bottom
public class FrameSprite {
    private static Hashtable loaded = new Hashtable();
    private Image image;
    public int frameWidth, frameHeight, columns, frameCount;

    public FrameSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Columns and rows round down, so a part-frame at the right or bottom edge is never
        // counted.
        columns = image.getWidth() / frameWidth;
        frameCount = columns * (image.getHeight() / frameHeight);
    }

    // The sheet of that name from the open ImageLoader group, kept once loaded
    public static FrameSprite load(String name, int frameWidth, int frameHeight) {
        FrameSprite sprite = (FrameSprite) loaded.get(name);
        if (sprite == null) {
            sprite = new FrameSprite(ImageLoader.loadImage(name), frameWidth, frameHeight);
            loaded.put(name, sprite);
        }
        return sprite;
    }

    public void draw(int frame, int x, int y, int transform, Graphics g) {
        drawFrame(frame, x, y, transform, 0, g);
    }

    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // For example, with 3 columns of 16x16 frames, frame 7 is cut from x 16, y 32.
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }
}
