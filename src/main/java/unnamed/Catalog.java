/*
 * Shows one server page as the active screen. load keeps the previews and the title, wraps the
 * text to the screen width less 20, and sets a Close soft key. Any navigation clears
 * Game.activeScreen. paint draws a panel and the header, then the previews in one row, then the
 * text under the tallest picture.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

// A catalogue page the server sends (-58): a title, preview pictures and a text; Close shuts it
public final class Catalog extends MenuScreen {
    public static Catalog instance;
    private Hashtable previews;
    private String title;
    private String[] lines;

    /**
     * A single page, made lazily and reused by every load.
     */
    public static Catalog getInstance() {
        if (instance == null) {
            instance = new Catalog();
        }
        return instance;
    }

    public void load(Hashtable previews, String title, String text, byte style) {
        this.previews = previews;
        this.title = title;
        lines = Game.font.wrapText(text, Game.screenWidth - 20);
        backTarget = new Action(Strings.closeLabel, 0, this);
        Game.activeScreen = this;
        Game.clearInput();
    }

    public void onNavigate(int kind) {
        // Every navigation, whatever its kind, closes the page.
        Game.activeScreen = null;
    }

    public void paint(Graphics g) {
        Game.ui.drawPanel(g, 4, 4, Game.screenWidth - 8, Game.screenHeight - Game.bottomBar - 8);
        Game.ui.paintHeader(g, title, 20);
        // With no previews h stays 0, so the text starts at y 44.
        int x = 10, y = 40, h = 0;
        // Hashtable order is not insertion order, so the left-to-right order of the previews is
        // not fixed.
        for (Enumeration e = previews.elements(); e.hasMoreElements();) {
            Image img = (Image) e.nextElement();
            g.drawImage(img, x, y, 0);
            x += img.getWidth() + 4;
            h = Math.max(h, img.getHeight());
        }
        for (int i = 0; i < lines.length; i++) {
            Game.font.drawText(g, lines[i], 10, y + h + 4 + i * Game.font.getHeight(), 0);
        }
        super.paint(g);
    }
}
