package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A list screen driven by the grid cursor: the cursor's moves go to setSelection, the soft keys (keys or taps) to handleSelect
public abstract class FarmScreenBase extends BaseScreen {
    // The height of the header bar over a list, and of a list's row
    public static int headerHeight = 20;
    public static int itemHeight = 24;
    public int selectedIndex;
    // The screen as the background of a list opened over it
    public void drawBackground(Graphics g) { paint(g); }
    public void onFocusChanged(int index, boolean touch) { selectedIndex = index; }
    public void show() { onEnter(); }
    // One frame of the screen while a list is over it: the screens' clock runs on
    public void updateScroll() { tick++; }

    private final Layout view = new Layout() {
        public void select(int index, boolean fire) {
            // The cursor may still drive this layout after another screen is current; its moves
            // count only while this one is.
            if (Game.currentScreen == FarmScreenBase.this) {
                setSelection(index, fire);
            }
        }
    };

    public abstract void handleSelect(int kind, int index);

    public abstract void setSelection(int index, boolean touch);

    // The soft keys, from the screen's origin whatever the list left; a screen paints its list and then these
    public void paint(Graphics g) {
        Game.ui.paintFront(g);
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }

    public void onEnter() {
        // Makes this the current screen and closes any list over it.
        Game.currentScreen = this;
        Game.activeScreen = null;
        Game.cursorView = view;
        Game.clearInput();
    }

    public void update() {
        // Key 5 is ok, 12 back and 13 menu.
        Action a = Game.isKeyPressed(5) ? okTarget : Game.isKeyPressed(12) ? backTarget : Game.isKeyPressed(13) ? menuTarget : null;
        // A tap in the bottom bar overrides a key; the bar decides which of the three.
        if (Game.touchPending && Game.pointerY >= Game.screenHeight - Game.bottomBar) {
            a = new Action[] {backTarget, okTarget, menuTarget}[Game.ui.getSelection()];
        }
        if (a != null) {
            // Input is cleared before the action, so a screen it opens does not take the same
            // press.
            Game.clearInput();
            // An action with a callback runs it; otherwise its kind and slot go to handleSelect.
            if (a.callback != null) {
                a.callback.execute();
            } else {
                handleSelect(a.kind, a.slot);
            }
        }
    }

    public void render(Graphics g) {
        paint(g);
    }
}
