package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The panel of a list, centred, with its title bar; the arrows of the bar show which of the two pages is on (2: both may be)
public class Drawing {
    private static Drawing instance;

    // The height of the title bar
    public static int rowHeight;

    // The panel's top and height
    public int originY, listWidth;

    private int x, width, page;

    private String title;

    public static Drawing getInstance() {
        if (instance == null) {
            instance = new Drawing();
        }
        return instance;
    }

    public void select(String title, int page) {
        this.title = title;
        this.page = page;
    }

    public void select(String title, int width, int height, int page) {
        select(title, page);
        this.width = width;
        listWidth = height;
        rowHeight = Game.font.getHeight() + 2 * Display2.panelMargin;
        x = Game.centerX - width / 2;
        originY = (Game.screenHeight - Game.bottomBar - height) / 2;
    }

    public void paint(Graphics g) {
        Game.ui.drawPanel(g, x, originY, width, listWidth);
        Game.ui.drawPanel(g, x, originY, width, rowHeight, 0x6b3a10, 0xf0c060, 0);
        Game.font.drawText(g, title, Game.centerX, originY + Display2.panelMargin, 2);
        Game.ui.drawArrows(g, x + Display2.panelMargin, originY + rowHeight / 2, width - 2 * Display2.panelMargin, page != 0 ? 1 : 0, page != 1 ? 1 : 0);
    }
}
