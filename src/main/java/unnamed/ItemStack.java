package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// A stack of farm items in a store: id, count, name and icon
public class ItemStack extends CardInfo {
    // The prices of one (xu, lượng) and what the item does
    public int[] costs;
    public String description;
    public String name;
    public Image[] icons = new Image[1];

    public static ItemStack find(Vector stacks, int id) {
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = (ItemStack) stacks.elementAt(i);
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }
}
