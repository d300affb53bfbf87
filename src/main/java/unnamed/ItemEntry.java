/*
 * A grid cell that draws the stack's first icon at the centre and its count at the bottom right.
 * While its index is the grid's selected one and the grid is dirty, it resets the grid message to
 * "name xcount".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A stored item in the grid: its icon and count; selecting it sells it
public class ItemEntry extends Button {
    private final int index;
    private final ItemStack stack;

    public ItemEntry(String label, SellCallback callback, int index, ItemStack stack) {
        super(label, callback);
        this.index = index;
        this.stack = stack;
    }

    public void draw(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER | VCENTER.
        g.drawImage(stack.icons[0], x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 3);
        Game.font.drawText(g, String.valueOf(stack.count), x + ItemGridScreen.cellSize - 2, y + ItemGridScreen.cellSize - Game.font.getHeight(), 1);
    }

    public void run() {
        if (index == ItemGridScreen.selectedIndex && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(new StringBuffer(stack.name).append(" x").append(stack.count).toString());
        }
    }
}
