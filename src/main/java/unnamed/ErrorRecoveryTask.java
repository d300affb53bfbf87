/*
 * Refreshes and returns to screen 9: through ScreenManager on map 108, otherwise through Navigator
 * after a second refresh.
 */
package unnamed;

import main.Game;

final class ErrorRecoveryTask implements Action2 {
    public final void execute() {
        Game.refresh();
        if (Board.mapId == 108) {
            ScreenManager.getInstance().show(9, -1);
        } else {
            Game.refresh();
            Navigator.getInstance().goTo(9);
        }
    }
}
