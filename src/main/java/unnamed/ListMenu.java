package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A menu of entries (Actions) over the screen: up and down or a tap choose, fire or the left soft key runs the entry, the right one closes
public final class ListMenu extends BaseScreen {

    private static ListMenu instance;

    private Vector items;

    private int selected, x, y, w, rowH;

    public static ListMenu getInstance() {
        if (instance == null) {
            instance = new ListMenu();
        }
        return instance;
    }

    // An empty list shows nothing
    public void show(Vector items, int selected) {
        if (items.isEmpty()) {
            return;
        }
        this.items = items;
        this.selected = selected;
        okTarget = backTarget = new Action(Strings.okLabel, 0, this);
        menuTarget = new Action(Strings.closeLabel, 1, this);
        rowH = Game.font.getHeight() + 4;
        w = Game.screenWidth * 2 / 3;
        x = (Game.screenWidth - w) / 2;
        y = (Game.screenHeight - rowH * items.size()) / 2;
        Game.activeScreen = this;
        Game.clearInput();
    }

    // A game room takes the entries of its menus in handleMenuAction
    public void onNavigate(int kind) {
        Game.activeScreen = null;
        if (kind == 0) {
            Action a = (Action) items.elementAt(selected);
            if (a.callback == null && a.target == null && Game.currentScreen instanceof WorldScreen) {
                ((WorldScreen) Game.currentScreen).handleMenuAction(a.kind, a.slot);
            } else {
                a.execute();
            }
        }
    }

    public void update() {
        int n = items.size();
        if (Game.isPressed(2)) {
            selected = (selected + n - 1) % n;
        } else if (Game.isPressed(8)) {
            selected = (selected + 1) % n;
        }
        if (Game.pendingTap) {
            for (int i = 0; i < n; i++) {
                if (Game.hitTest(x, y + i * rowH, w, rowH)) {
                    selected = i;
                    onNavigate(0);
                    return;
                }
            }
        }
        super.update();
    }

    public void render(Graphics g) {
        Game.ui.drawPanel(g, x - 2, y - 2, w + 4, rowH * items.size() + 4);
        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.setColor(0xff8000);
                g.fillRect(x, y + i * rowH, w, rowH);
            }
            Game.font.drawText(g, ((Action) items.elementAt(i)).label, Game.centerX, y + i * rowH + 2, 2);
        }
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }
}
