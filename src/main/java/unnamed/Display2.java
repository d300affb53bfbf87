package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A screen with three soft keys: left, centre (fire) and right; also the base of the map sprites
public class Display2 extends BaseScreen {
    // The inner margin of a panel
    public static int panelMargin = 4;
    // Map position, height, draw layer and kind of a sprite
    public int x, y, height, layer, category;

    public Button leftButton, rightButton, centerButton;

    /**
     * Empty hooks for the subclasses to override.
     */
    public void onCommand(int kind, int slot) {
    }

    public void layout() {
    }

    public void keyPressed(int key) {
    }

    public void update() {
        // The buttons are copied to the targets every frame before the base update, so a button
        // swapped in works the same frame.
        backTarget = leftButton;
        okTarget = centerButton;
        menuTarget = rightButton;
        super.update();
    }

    public void paint(Graphics g) {
        Game.ui.drawButtons(g, leftButton, centerButton, rightButton);
    }
}
