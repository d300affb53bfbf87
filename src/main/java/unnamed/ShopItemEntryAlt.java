package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Shop grid cell of an animal: picking it opens the animal's trade dialog
final class ShopItemEntryAlt extends Action {

    private final ItemInfo info;

    ShopItemEntryAlt(String label, int index, ItemInfo info, int slot) {
        super(label, 8, index);
        this.info = info;
    }

    public void draw(Graphics g, int x, int y) {
        info.drawAt(g, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    // the name (and count or price) under the grid while the cell is chosen
    public void run() {
        if (ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(info.name);
            ItemGridScreen.addMessage(Game.formatPrice(info.prices[0], info.prices[1], true));
        }
    }
}
