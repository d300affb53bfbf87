package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Storage grid cell of a crafted or silo product: its name and count
final class ExtraItemEntry extends Action {

    private final ItemDef def;

    private final ItemStack stack;

    ExtraItemEntry(String label, int index, ItemDef def, int slot, ItemStack stack) {
        super(label, 13, index);
        this.def = def;
        this.stack = stack;
    }

    public void draw(Graphics g, int x, int y) {
        Game.font.drawText(g, new StringBuffer(def.name).append("(").append(stack.count).append(")").toString(), x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 2);
    }

    // the name (and count or price) under the grid while the cell is chosen
    public void run() {
        if (ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(new StringBuffer(def.name).append(" x").append(stack.count).toString());
        }
    }
}
