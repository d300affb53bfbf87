package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A menu of entries (Actions) over the screen: up and down or a tap choose, fire or the left soft key runs the entry, the right one closes
public final class ListMenu extends BaseScreen {
    // A list width wide plus the entries' icons, rows rowH high
    public void show(Vector items, int width, int rowH, int iconWidth) {
        // The icon width is added before the minimum is applied, so the list is still at least two
        // thirds of the screen wide.
        showSized(items, width + iconWidth, rowH);
    }

    private static ListMenu instance;

    private Vector items;

    public static Action2 listener;

    private int selected, rowH;

    public int x, y, width, height;

    public static ListMenu getInstance() {
        if (instance == null) {
            instance = new ListMenu();
        }
        return instance;
    }

    // An empty list shows nothing; it starts on its first entry (style is the callers' list style, one look here)
    public void show(Vector items, int style) {
        // style is not read; every row is the font height plus 4.
        showSized(items, 0, Game.font.getHeight() + 4);
    }

    // Rows rowH high (entries draw themselves) in a list at least width wide; listener runs when the choice moves
    public void showSized(Vector items, int width, int rowH) {
        // An empty list returns before anything changes, so the menu shown before stays.
        if (items.isEmpty()) {
            return;
        }
        this.items = items;
        selected = 0;
        // Each show drops the listener. A caller sets it after show.
        listener = null;
        // OK and back both send kind 0, which runs the chosen entry; the menu key sends 1, which
        // only closes.
        okTarget = backTarget = new Action(Strings.okLabel, 0, this);
        menuTarget = new Action(Strings.closeLabel, 1, this);
        this.rowH = rowH;
        // On a 240-wide screen the list is at least 160 wide.
        this.width = Math.max(width, Game.screenWidth * 2 / 3);
        height = rowH * items.size();
        x = (Game.screenWidth - this.width) / 2;
        // This is centred, so a list taller than the screen starts above its top.
        y = (Game.screenHeight - height) / 2;
        Game.activeScreen = this;
        // it takes the place of a text field shown before it, which lets go of the keys
        Game.activeForm = null;
        Game.clearInput();
    }

    // A game room takes the entries of its menus in handleMenuAction
    public void onNavigate(int kind) {
        // The menu closes before the entry runs, so an entry can open another menu.
        Game.activeScreen = null;
        if (kind == 0) {
            Action a = (Action) items.elementAt(selected);
            // Only entries with neither callback nor target go to the room.
            if (a.callback == null && a.target == null && Game.currentScreen instanceof WorldScreen) {
                ((WorldScreen) Game.currentScreen).handleMenuAction(a.kind, a.slot);
            } else if (a.callback == null && a.target == null && Game.currentScreen instanceof MapEditor) {
                ((MapEditor) Game.currentScreen).onMenuItem(a.kind, a.slot);
            } else {
                a.execute();
            }
        }
    }

    public void update() {
        int n = items.size(), was = selected;
        if (Game.isKeyPressed(2)) {
            // Up from 0 wraps to n - 1; adding n keeps the remainder from going negative.
            selected = (selected + n - 1) % n;
        } else if (Game.isKeyPressed(8)) {
            selected = (selected + 1) % n;
        }
        // The listener runs only when a key moved the choice, never on a tap.
        if (selected != was && listener != null) {
            listener.execute();
        }
        // A tap on a row chooses and runs it at once. The return skips the soft keys for this
        // frame.
        if (Game.pendingTap) {
            for (int i = 0; i < n; i++) {
                if (Game.hitTest(x, y + i * rowH, width, rowH)) {
                    selected = i;
                    onNavigate(0);
                    return;
                }
            }
        }
        super.update();
    }

    public void render(Graphics g) {
        Game.ui.drawPanel(g, x - 2, y - 2, width + 4, height + 4);
        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.setColor(0xff8000);
                g.fillRect(x, y + i * rowH, width, rowH);
            }
            ((Action) items.elementAt(i)).draw(g, x + width / 2, y + i * rowH + 2);
        }
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }
}
