/*
 * Opens the stored location, passing the selected character's id when CityMapScreen has one,
 * otherwise -1.
 */
package unnamed;

final class SaveAction implements Action2 {

	private final LocationOption option;

	SaveAction(LocationOption option) {
		this.option = option;
	}

	public final void execute() {
		if (CityMapScreen.selectedCharacter != null) {
			Navigator.getInstance().openPlace(option.locationId, CityMapScreen.selectedCharacter.id);
			return;
		}
		Navigator.getInstance().openPlace(option.locationId, -1);
	}
}
