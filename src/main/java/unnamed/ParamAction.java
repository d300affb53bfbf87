/*
 * Navigates to the stored id and choice using the shared text field's text, then refreshes the
 * display.
 */
package unnamed;

import main.Game;

final class ParamAction implements Action2 {

	private final int npcId;

	private final byte choice;

	ParamAction(int npcId, byte choice) {
		this.npcId = npcId;
		this.choice = choice;
	}

	public final void execute() {
		Navigator.getInstance().navigateTo(npcId, choice, Game.textField.content.getText());
		Game.display.refresh();
	}
}
