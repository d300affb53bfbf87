package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import main.Game;
import main.GameMidlet;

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

    /**
     * The first mention of an id creates its entry with quantity 1 and no kind, variant or data. A
     * quantity or data packet for an unseen id still registers it.
     */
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

    /**
     * This always closes the waiting dialog. The server's message shows only on failure.
     */
    public void onResult(boolean success, String message) {
        Game.closeDialog();
        if (!success) {
            Game.showMessage(message);
        }
    }

    // The bag by tab: 0 the clothes (categories 14-30, put on when used), 1 the other items
    public final Vector[] tabs = {new Vector(), new Vector()};

    // Asks for the bag (-45); the server answers -47 with the items and their counts
    public void request() {
        Server s = Server.getInstance();
        s.open((byte) -45);
        s.saveAndClose();
    }

    // -47: the bag (ItemSlots: item, count, name), shown in the item grid
    public void open(Vector slots) {
        // -47 carries the whole bag, so both tabs are rebuilt from nothing.
        tabs[0].removeAllElements();
        tabs[1].removeAllElements();
        for (int i = 0; i < slots.size(); i++) {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            if (ItemRegistry.getItem(slot.item) == null) {
                continue; // an item the server has not described (-97) has nothing its cell could show
            }
            tabs[isClothes(ItemRegistry.getItem(slot.item)) ? 0 : 1].addElement(slot);
        }
        GameMidlet.playerStats.values = GameMidlet.current.stats;
        ItemGridScreen grid = ItemGridScreen.getInstance();
        reload();
        // onEnter resizes and drops the held keys only when the grid is not already the current
        // screen. A bag that comes again while it is shown keeps its input.
        if (Game.currentScreen != grid) {
            grid.onEnter();
        }
        grid.onShow();
    }

    /**
     * Categories 14 to 30 are clothes, both ends included; null is not clothes.
     */
    static boolean isClothes(SpriteObject item) {
        return item != null && item.category >= 14 && item.category <= 30;
    }

    // The grid again, on the tab it shows
    public void reload() {
        ItemGridScreen grid = ItemGridScreen.getInstance();
        // The tab is read before grid.open so the grid can be put back on it afterwards.
        int tab = ItemGridScreen.currentTab;
        Vector[] cells = new Vector[2];
        for (int t = 0; t < 2; t++) {
            cells[t] = new Vector();
            // Every cell gets the ids of its whole tab and its own index in them.
            short[] ids = new short[tabs[t].size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((ItemSlot) tabs[t].elementAt(i)).item;
            }
            for (int i = 0; i < ids.length; i++) {
                SpriteObject item = ItemRegistry.getItem(ids[i]);
                // Each slot's item must be in ItemRegistry. open keeps only those, so a slot whose
                // item has left the registry fails here.
                cells[t].addElement(new ItemSlotEntry(CityMapScreen.getInstance(), ((ItemSlot) tabs[t].elementAt(i)).label, new ConditionalAction(item, ids, i, item.category, -1, null), item, ids, i, item.category, -1));
            }
        }
        grid.setSoftKeys();
        grid.open(new String[] {Strings.tabClothes, Strings.tabItems}, cells, null);
        for (int t = 0; t < 2; t++) {
            grid.setTabMenu(new Action(Strings.dropLabel, new FilteredListAction(this, cells[t], tabs[t])), t);
        }
        // Only tab 1 is moved to; any other value leaves the grid as open set it.
        if (tab > 0 && tab < 2) {
            grid.moveTab(tab);
        }
    }
}
