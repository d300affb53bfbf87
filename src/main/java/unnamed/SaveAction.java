package unnamed;

final class SaveAction implements Action2 {

	private final LocationOption owner;

	SaveAction(LocationOption option) {
		this.owner = option;
	}

	public final void execute() {
		if (CityMapScreen.selectedCharacter != null) {
			Navigator.getInstance().openPlace(owner.locationId, CityMapScreen.selectedCharacter.id);
			return;
		}
		Navigator.getInstance().openPlace(owner.locationId, -1);
	}
}
