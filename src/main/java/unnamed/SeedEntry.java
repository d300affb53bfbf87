package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Warehouse grid cell of a seed: its icon and count
final class SeedEntry extends Action {

    private final ItemStack seed;

    SeedEntry(String label, int index, ItemStack seed, int slot) {
        super(label, 12, index);
        this.seed = seed;
    }

    public void draw(Graphics g, int x, int y) {
        int c = ItemGridScreen.cellSize;
        ItemDb.findCrop(seed.id).drawAt(g, 7, x + c / 2, y + c / 2, Graphics.HCENTER | Graphics.VCENTER);
        Game.font.drawText(g, String.valueOf(seed.count), x + c - 2, y + c - Game.font.getHeight(), 1);
    }

    // the name (and count or price) under the grid while the cell is chosen
    public void run() {
        if (ItemGridScreen.getInstance().okTarget == this && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(new StringBuffer(seed.name).append(" x").append(seed.count).toString());
        }
    }
}
