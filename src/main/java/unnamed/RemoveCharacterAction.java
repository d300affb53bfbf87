package unnamed;

final class RemoveCharacterAction implements Action2 {

	private final Avatar character;

	RemoveCharacterAction(Avatar character) {
		this.character = character;
	}


	public final void execute() {
		ChatLog outgoing = Network.getInstance().openLog(Network.getInstance().userId);
		Server.getInstance().sendRemove(((MovingSprite2) this.character).level, false);
		Network.getInstance().send(outgoing);
	}
}
