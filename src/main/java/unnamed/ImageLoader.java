package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Images come in packs: a count, then for each image its name and its PNG bytes. A group is the pack that is open.
public final class ImageLoader {

    /**
     * The open group's images by name; null after endGroup.
     */
    private static Hashtable images;

    /**
     * This drops the previous group. If a read fails, the images read before the failure stay.
     */
    public static void beginGroup(String pack) {
        images = new Hashtable();
        try {
            DataInputStream in = new DataInputStream(ImageLoader.class.getResourceAsStream(pack));
            for (int n = in.readShort(); n > 0; n--) {
                String name = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                images.put(name, data);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name must be in the open group, and no group may be closed.
     */
    public static Image loadImage(String name) {
        byte[] data = (byte[]) images.get(name);
        return Image.createImage(data, 0, data.length);
    }

    public static void endGroup() {
        images = null;
    }
}
