package unnamed;

import main.Game;

// Where xeng is bought: a room that needs more xeng than the player has sends him here
public final class Shop {
    public static final int defaultMode = 0;

    // 0: the chat bubbles of a running game show at the middle of the screen; each game's register sets it
    public static int mode;

    private static Shop instance;

    public static Shop getInstance() {
        if (instance == null) {
            instance = new Shop();
        }
        return instance;
    }

    /**
     * Only shows the not-enough-money message; no shop screen opens from here.
     */
    public void open() {
        Game.showMessage(Strings.textNotEnough);
    }
}
