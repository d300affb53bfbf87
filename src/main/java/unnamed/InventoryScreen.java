package unnamed;

import java.util.Hashtable;

import main.Game;

// The player's world items as the server reports them, by object id: {quantity, kind, variant, data}
public class InventoryScreen {
    private static InventoryScreen instance;

    public final Hashtable items = new Hashtable();

    public static InventoryScreen getInstance() {
        if (instance == null) {
            instance = new InventoryScreen();
        }
        return instance;
    }

    private Object[] entry(int objId) {
        Integer key = new Integer(objId);
        Object[] e = (Object[]) items.get(key);
        if (e == null) {
            items.put(key, e = new Object[] {new Short((short) 1), null, null, null});
        }
        return e;
    }

    public void onItemAdded(int objId) {
        entry(objId);
    }

    public void onQuantityChanged(int objId, short quantity) {
        entry(objId)[0] = new Short(quantity);
    }

    public void onDelete(int objId) {
        items.remove(new Integer(objId));
    }

    public void onItemData(int objId, short kind, short variant, byte[][] data) {
        Object[] e = entry(objId);
        e[1] = new Short(kind);
        e[2] = new Short(variant);
        e[3] = data;
    }

    public void onResult(boolean success, String message) {
        Game.closeDialog();
        if (!success) {
            Game.showMessage(message);
        }
    }
}
