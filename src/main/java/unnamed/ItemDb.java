/*
 * Keeps the server's farm definitions in static lists and finds entries by productId. Each lookup
 * is a linear scan that returns the first match or null. Seeds sit in an array, while animals and
 * buildings sit in vectors searched by a shared helper.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// The farm's item data sent by the server: seeds, animals, items, buildings, recipes and their frames
public class ItemDb {
    public static CropDef[] seedList = new CropDef[0];
    public static Vector animalDefs = new Vector();
    public static Vector buildingDefs = new Vector();
    public static Vector itemDefs = new Vector();
    public static Vector recipes = new Vector();
    public static Frame[] frames;
    public static Image[] frameImages;

    public static CropDef findCrop(int id) {
        for (int i = 0; i < seedList.length; i++) {
            if (seedList[i].productId == id) {
                return seedList[i];
            }
        }
        return null;
    }

    public static ItemInfo findAnimal(int id) {
        return find(animalDefs, id);
    }

    public static ItemInfo getBuilding(int id) {
        return find(buildingDefs, id);
    }

    /**
     * Every element must be an ItemInfo or the cast throws. With duplicate ids the earliest wins.
     */
    private static ItemInfo find(Vector defs, int id) {
        for (int i = 0; i < defs.size(); i++) {
            ItemInfo info = (ItemInfo) defs.elementAt(i);
            if (info.productId == id) {
                return info;
            }
        }
        return null;
    }
}
