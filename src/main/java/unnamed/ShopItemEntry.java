package unnamed;

import main.Game;

// Shop grid cell of a care or feed item (the Vật phẩm tab): picking it opens the item's trade dialog
final class ShopItemEntry extends Button {

    private final ItemDef def;

    ShopItemEntry(String label, int index, ItemDef def) {
        super(label, 9, index);
        this.def = def;
    }

    // the item's name and price under the grid while the cell is chosen
    public void run() {
        if (ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(def.name);
            ItemGridScreen.addMessage(new StringBuffer(Strings.priceLabel).append(Game.formatPrice(def.coinPrice, def.goldPrice, false)).toString());
        }
    }
}
