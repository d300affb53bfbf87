package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A screen that paints its own content, then its soft keys over it
public class MenuScreen extends BaseScreen {

    public void render(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }
}
