/*
 * Handles a confirmed removal. It sends the item's action to the server, drops the selected cell
 * and its slot from the shared vectors, and then refreshes the screen that the mode selects.
 */
package unnamed;

import java.util.Vector;

final class ConfirmRemoveAction implements Action2 {

	private FilteredListAction owner;

	private final ItemSlot slot;

	private final Vector cells;

	private final Vector slots;

	private final int type;

	private final int mode;

	private final SpriteObject target;



	ConfirmRemoveAction(final FilteredListAction owner, final SpriteObject target, final int type, final Vector cells, final Vector slots, final ItemSlot slot, final int mode) {
		this.owner = owner;
		this.target = target;
		this.type = type;
		this.cells = cells;
		this.slots = slots;
		this.slot = slot;
		this.mode = mode;
	}


	public final void execute() {
		Navigator.getInstance().sendAction(this.target.itemId, this.type);
		// The cell is removed by position, using the grid's static selection, while the slot below
		// is removed by equality.
		this.cells.removeElementAt(ItemGridScreen.selectedIndex);
		this.slots.removeElement(this.slot);
		// Mode 0 refreshes the owning list, or requests the bag when a refresh is pending. Any
		// other mode reloads the list screen.
		if (this.mode == 0) {
			if (ActionMenu.getInstance().pendingRefresh) {
				ActionMenu.requestBag();
				return;
			}
			owner.owner.reload();
			return;
		} else {
			ListScreen.getInstance().reload();
			return;
		}
	}
}
