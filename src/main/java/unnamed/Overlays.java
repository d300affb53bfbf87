package unnamed;

import main.Game;

// The dialog and the popup shown over the screen
public final class Overlays {

    public static void clear() {
        Game.dialog = null;
        Game.popup = null;
    }
}
