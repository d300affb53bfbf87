/*
 * Resets the owning editor, sets its last tile coordinates to -1, and refreshes the game.
 */
package unnamed;

import main.Game;

final class ReturnAction implements Action2 {

	private MapEditor owner;

	ReturnAction(MapEditor owner) {
		this.owner = owner;
	}

	public final void execute() {
		owner.resetEditor();
		MapEditor.setLastTileY(owner, -1);
		MapEditor.setLastTileX(owner, -1);
		Game.refresh();
	}
}
