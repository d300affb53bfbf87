package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The panel of a list, centred, with its title bar; the arrows of the bar show which of the two pages is on (2: both may be)
public class Drawing {
    private static Drawing instance;

    // The height of the title bar
    public static int titleHeight;

    // The panel's top and height
    public int originY, panelHeight;

    private int x, width, page;

    private String title;

    /**
     * One panel is shared by every list.
     */
    public static Drawing getInstance() {
        if (instance == null) {
            instance = new Drawing();
        }
        return instance;
    }

    public void setTitle(String title, int page) {
        this.title = title;
        this.page = page;
    }

    public void layout(String title, int width, int height, int page) {
        setTitle(title, page);
        this.width = width;
        panelHeight = height;
        // Font height plus a margin above and below, e.g. a 12-pixel font with a 4 margin gives
        // 20.
        titleHeight = Game.font.getHeight() + 2 * Display2.panelMargin;
        x = Game.centerX - width / 2;
        // Centred in the screen above the bottom bar, e.g. a 320 screen, 40 bar and 200 panel
        // gives a top of 40.
        originY = (Game.screenHeight - Game.bottomBar - height) / 2;
    }

    public void paint(Graphics g) {
        Game.ui.drawPanel(g, x, originY, width, panelHeight);
        Game.ui.drawPanel(g, x, originY, width, titleHeight, 0x6b3a10, 0xf0c060, 0);
        Game.font.drawText(g, title, Game.centerX, originY + Display2.panelMargin, 2);
        // The left arrow shows unless page is 0, the right unless it is 1, so page 2 shows both.
        Game.ui.drawArrows(g, x + Display2.panelMargin, originY + titleHeight / 2, width - 2 * Display2.panelMargin, page != 0 ? 1 : 0, page != 1 ? 1 : 0);
    }
}
