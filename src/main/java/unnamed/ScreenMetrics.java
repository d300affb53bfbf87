/*
 * Shares one object whose panel size is recomputed from the current screen on every getInstance
 * call.
 */
package unnamed;

import main.Game;

// The size of a list panel on this screen
public class ScreenMetrics {
    private static ScreenMetrics instance;

    public int panelWidth, panelHeight;

    public static ScreenMetrics getInstance() {
        if (instance == null) {
            instance = new ScreenMetrics();
        }
        // Example: width 176 at scale 1 gives min(160, 220) = 160.
        instance.panelWidth = Math.min(Game.screenWidth - 16, 220 * BaseScreen.scale);
        instance.panelHeight = Game.screenHeight - Game.bottomBar - 20;
        return instance;
    }
}
