/*
 * Opens the use-item input prompt; its confirm action receives the stored item id.
 */
package unnamed;

import main.Game;

final class ItemUseAction implements Action2 {
	/** Item ID to use. */
	private final short itemId;

	ItemUseAction(short id) { itemId = id; }

	public final void execute() {
		Game.inputField.open(TextIds.useItemPrompt, new SettingsSaveAction(itemId), 1);
	}
}
