package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// An entry of the seed list: the seed's icon beside its name and count
public class ServerEntry extends Action {
    private final ItemStack item;

    public ServerEntry(String label, CheckUnitsTask task, ItemStack item) {
        super(label, task);
        this.item = item;
    }

    public void draw(Graphics g, int x, int y) {
        if (item.icons[0] != null) {
            g.drawImage(item.icons[0], x - Game.font.stringWidth(label) / 2 - 2, y, Graphics.TOP | Graphics.RIGHT);
        }
        super.draw(g, x, y);
    }
}
