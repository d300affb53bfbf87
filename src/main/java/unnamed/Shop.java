package unnamed;

import main.Game;

// Where xeng is bought: a room that needs more xeng than the player has sends him here
public final class Shop {
    // mode as each game's register sets it (0, the default)
    public static int activeShop, current, state;
    public static final int defaultShop = 0, defaultState = 0;

    // 0: the chat bubbles of a running game show at the middle of the screen
    public static int mode;

    private static Shop instance;

    public static Shop getInstance() {
        if (instance == null) {
            instance = new Shop();
        }
        return instance;
    }

    public void open() {
        Game.showMessage(Strings.textNotEnough);
    }
}
