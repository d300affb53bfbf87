/*
 * Refreshes the game, then asks Network2 for the tables of WorldScreen.roomId.
 */
package unnamed;

import main.Game;

final class ReturnAction2 implements Action2 {
    @Override
    public final void execute() {
        Game.refresh();
        Network2.getInstance().requestTables(WorldScreen.roomId);
    }
}
