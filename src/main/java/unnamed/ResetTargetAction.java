/*
 * Sets the shared Navigator back to page 0, then shows the title screen.
 */
package unnamed;

import main.Game;

final class ResetTargetAction implements Action2 {

    public final void execute() {
        Navigator.getInstance().setPage(0);
        Game.showTitle();
    }
}
