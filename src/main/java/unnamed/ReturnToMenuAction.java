/*
 * Closes the dialog, sets screen 8, clears the pending screen, editor and network instances, runs
 * any input handler, then cleans up.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

final class ReturnToMenuAction implements Action2 {
	public final void execute() {
		Game.closeDialog();
		GameMidlet.screenId = 8;
		GameScreen.pendingScreen = null;
		MapEditor.instance = null;
		Network.instance = null;
		Timeline.instance.reset();
		if (InputScreen.getInstance().input.handler != null) {
			InputScreen.getInstance().input.handler.execute();
		}
		Cleanup.cleanup();
		CityMapScreen.resetState();
	}
}
