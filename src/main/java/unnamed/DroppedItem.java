package unnamed;

import javax.microedition.lcdui.Graphics;

// A grain of feed thrown on the ground: flies, falls to groundY and lies there
public class DroppedItem {
    public int x;
    public int y;
    public int itemId;
    public int width;
    public int height;
    public int velocityX;
    public int velocityY;
    public int groundY;
    public DropBehavior behavior;

    public DroppedItem(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.setColor(0xE0B040);
        g.fillRect(x * BaseScreen.scale, y * BaseScreen.scale, width * BaseScreen.scale, height * BaseScreen.scale);
    }
}
