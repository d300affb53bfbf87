package unnamed;

import java.util.Vector;

// The player's farm data: the cards held, and the action waiting for the server's answer
public class GameData {
    // The account may only be looked at: the top-up screen shows its status in place of its details
    public static boolean readOnly;

    // The warehouse (FarmScreen.setInventory)
    public static Vector cards = new Vector();

    // The farm shown (FarmScreen.farmId, set with it)
    public static int userId;

    // The item of an id: a farm item, or the product of a crop, which bears the crop's name (as the stock's does)
    public static ItemDef getItem(int id) {
        ItemDef def = FarmScreen.findItemDef(id);
        if (def == null && ItemDb.findCrop(id) != null) {
            def = new ItemDef();
            def.id = id;
            def.name = ItemDb.findCrop(id).name;
        }
        return def;
    }

    public byte pendingAction;

    public int pendingItem;

    // the animal the pending action is for
    public Animal animal;

    public static void setPending(GameData data, byte action, int itemId) {
        data.pendingAction = action;
        data.pendingItem = itemId;
    }
}
