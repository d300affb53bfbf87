package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The item catalogue: item images and parts by id, image regions, shop lists and running effects
public class ItemRegistry {
    public static Frame[] frames;
    public static SpriteObject[] sprites;
    public static ItemInfo[] shopItems;
    public static Vector itemDefs = new Vector();
    public static Vector products = new Vector();
    public static Vector effects = new Vector();
    public static Hashtable itemImages = new Hashtable();
    public static Hashtable itemRefs = new Hashtable();
    public static Hashtable itemInfos = new Hashtable();

    // An image not yet sent by the server is kept as an entry with index -1
    public static CachedData get(short id) {
        String key = String.valueOf(id);
        CachedData data = (CachedData) itemImages.get(key);
        if (data == null) {
            data = new CachedData();
            data.index = -1;
            itemImages.put(key, data);
        }
        return data;
    }

    public static void drawItem(Graphics g, int id, int x, int y, int anchor) {
        CachedData data = get((short) id);
        if (data.image != null) {
            g.drawImage(data.image, x, y, anchor);
        }
    }

    public static SpriteObject getItem(short id) {
        return (SpriteObject) itemRefs.get(String.valueOf(id));
    }

    public static ItemInfo find(short id) {
        return (ItemInfo) itemInfos.get(String.valueOf(id));
    }

    public static ItemSlot findSlot(int category, Vector slots) {
        for (int i = 0; i < slots.size(); i++) {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            SpriteObject part = getItem(slot.item);
            if (part != null && part.category == category) {
                return slot;
            }
        }
        return null;
    }

    // Body and clothes parts (categories below 50) are worn everywhere; accessories stay off the farm
    public static boolean isEquipable(int category) {
        return category < 50;
    }
}
