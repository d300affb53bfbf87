package unnamed;

import javax.microedition.lcdui.Image;

// An image of ItemRegistry as the sprite animator reads it: status -1 while it is not loaded
public final class ImageStore {
    public Image image;
    public int status;

    /**
     * This copies the entry's image and status at call time, so a later load does not show in this
     * object. get creates the entry when it is missing.
     */
    public static ImageStore get(short id) {
        CachedData d = ItemRegistry.get(id);
        ImageStore s = new ImageStore();
        s.image = d.image;
        s.status = d.status;
        return s;
    }
}
