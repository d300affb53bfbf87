/*
 * Keeps one shared list screen. setItems stores the entries and resets the choice, and setParent
 * records the screen to return to and shows this one. Up and down wrap the choice, and paint draws
 * each label with the chosen entry's text wrapped below the rows. Each entry is read as an Action
 * for its label and as a ListEntry for its text, so it must be both.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A list the server sends (-23): the names, and the text of the chosen one; Close goes back to the screen it was opened over
public final class ListScreen extends MenuScreen {
    // Shows the list again after entries were taken out of it
    public void reload() {
        // Going back to the first entry keeps the choice inside a list that may now be shorter.
        selected = 0;
        setParent(parent);
    }
    private static ListScreen instance;
    private Vector items;
    private BaseScreen parent;
    private int selected;

    public static ListScreen getInstance() {
        if (instance == null) {
            instance = new ListScreen();
        }
        return instance;
    }

    public void setItems(Vector items) {
        this.items = items;
        selected = 0;
    }

    public void setParent(BaseScreen parent) {
        this.parent = parent;
        // onNavigate ignores the kind, so Close always returns to the parent.
        backTarget = new Action(Strings.closeLabel, 0, this);
        Game.currentScreen = this;
        Game.clearInput();
    }

    public void onNavigate(int kind) {
        Game.currentScreen = parent;
    }

    public void update() {
        int n = items.size();
        // With three entries, up from 0 gives (0 + 3 - 1) % 3 = 2. The n > 0 check avoids a modulo
        // by zero when the list is empty.
        if (n > 0 && Game.isKeyPressed(2)) {
            selected = (selected + n - 1) % n;
        } else if (n > 0 && Game.isKeyPressed(8)) {
            selected = (selected + 1) % n;
        }
        super.update();
    }

    public void paint(Graphics g) {
        g.setColor(0x1c2a40);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        int h = Game.font.getHeight() + 4, n = items.size();
        for (int i = 0; i < n; i++) {
            if (i == selected) {
                g.setColor(0xff8000);
                g.fillRect(0, i * h, Game.screenWidth, h);
            }
            Game.font.drawText(g, ((Action) items.elementAt(i)).label, Game.centerX, i * h + 2, 2);
        }
        if (n > 0) {
            // The text starts on row n, just under the last label.
            String[] lines = Game.font.wrapText(((ListEntry) items.elementAt(selected)).detail, Game.screenWidth - 8);
            for (int i = 0; i < lines.length; i++) {
                Game.font.drawText(g, lines[i], 4, (n + i) * h + 4, 0);
            }
        }
        super.paint(g);
    }
}
