package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A popup over the current screen: keys and soft keys are read in tick(), the soft keys are painted last
public class Popup extends MenuScreen {

    // Set while a drag scrolls the list, so no row shows as chosen
    public boolean highlightHidden;

    public void tick() {
        super.update();
    }

    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        super.paint(g);
    }
}
