/*
 * Sends a remove request for the stored character, then shows the chat log opened for the player's
 * own name.
 */
package unnamed;

final class RemoveCharacterAction implements Action2 {

	private final Avatar character;

	RemoveCharacterAction(Avatar character) {
		this.character = character;
	}


	public final void execute() {
		ChatLog outgoing = Network.getInstance().openLog(Network.getInstance().playerName);
		Server.getInstance().sendRemove(this.character.id, false);
		Network.getInstance().showPage(outgoing);
	}
}
