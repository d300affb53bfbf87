package unnamed;

import javax.microedition.lcdui.Image;

// A cached image and its size; status is -1 while it is not loaded
public class CachedData {
    public Image image;
    /**
     * The constructors do not set it, so it starts at 0.
     */
    public int status;
    public int width;
    public int height;

    public CachedData() {
    }

    public CachedData(Image image) {
        // Image must not be null.
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }
}
