package unnamed;

import main.Game;

// A soft key or a menu entry: an Action with a label
public class Button extends Action {

    // the item of a shop cell (the Vật phẩm tab)
    private ItemDef item;

    public Button(String label, int kind) {
        super(label, kind);
    }

    public Button(String label, int kind, int slot) {
        super(label, kind, slot);
    }

    public Button(String label, Action2 callback) {
        super(label, callback);
    }

    // A button that does what action does
    public Button(String label, Action action) {
        super(label, action.kind);
        slot = action.slot;
        callback = action.callback;
        target = action.target;
    }

    // A shop cell of an item: picking it opens the item's trade dialog (9)
    public Button(String label, int index, ItemDef item, int slot) {
        super(label, 9, index);
        this.item = item;
    }

    // a shop cell's item name and price under the grid while the cell is chosen
    public void run() {
        if (item != null && ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(item.name);
            ItemGridScreen.addMessage(new StringBuffer(Strings.priceLabel).append(Game.formatPrice(item.coinPrice, item.goldPrice, false)).toString());
        }
    }
}
