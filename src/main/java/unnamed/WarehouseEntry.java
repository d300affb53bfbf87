package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Warehouse grid cell of a care or feed item: its name and count
final class WarehouseEntry extends Action {

    WarehouseEntry(String label, int index, int slot) {
        super(label, 13, index);
    }

    public void draw(Graphics g, int x, int y) {
        ItemStack stack = (ItemStack) FarmScreen.warehouse.elementAt(slot);
        Game.font.drawText(g, new StringBuffer(stack.name).append("(").append(stack.count).append(")").toString(), x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 2);
    }

    // the name (and count or price) under the grid while the cell is chosen
    public void run() {
        if (ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(((ItemStack) FarmScreen.warehouse.elementAt(slot)).name);
        }
    }
}
