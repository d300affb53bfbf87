package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The player's session: the title screen, the account that logs in, and the box of notices shown over a game
public final class Session {

    private static Session instance;

    public static BaseScreen titleScreen;

    // Whether the session is ready
    public static boolean ready;

    public TextInput account;

    // The notice box: its lines (none: closed), title on a tab boxWidth wide, and its place
    public Vector lines;

    public String title;

    public int boxX, boxY, boxWidth, boxHeight, contentWidth;

    public Action closeButton;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    // A notice of the server (-52) in the box, over the bottom bar
    public void showServerNotice(String text) {
        // An empty title is what makes paint leave out the tab, so a server notice never has one.
        title = "";
        contentWidth = Game.screenWidth - 20;
        // Text wraps 20 narrower than the box, leaving 10 either side.
        lines = Game.font.wrap(text, contentWidth - 20);
        // e.g. 3 lines with lineSpacing 12 and rowHeight 20 give 36 + 10 + 20 = 66.
        boxHeight = lines.size() * BaseScreen.lineSpacing + 10 + ScrollList.rowHeight;
        boxX = 10;
        // Puts the foot of the box 10 above the bottom bar.
        boxY = Game.screenHeight - Game.barHeight - boxHeight - 10;
    }

    public void close() {
        // A null lines is the closed state; paint draws nothing while it holds.
        lines = null;
    }

    public void paint(Graphics g) {
        if (lines == null) {
            return;
        }
        Game.ui.drawPanel(g, boxX, boxY, contentWidth, boxHeight);
        if (title.length() > 0) {
            // The tab is centred on the box and straddles its top edge by half its height.
            Game.ui.drawPanel(g, boxX + (contentWidth - boxWidth) / 2, boxY - ScrollList.rowHeight / 2, boxWidth, ScrollList.rowHeight);
            Game.font.drawText(g, title, Game.centerX, boxY - Game.font.getHeight() / 2, 2);
        }
        for (int i = 0; i < lines.size(); i++) {
            // Lines start half a row below the top edge, clear of the tab, then 5 more.
            Game.font.drawText(g, (String) lines.elementAt(i), Game.centerX, boxY + ScrollList.rowHeight / 2 + 5 + i * BaseScreen.lineSpacing, 2);
        }
    }
}
