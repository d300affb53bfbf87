package unnamed;

import java.util.Vector;

final class ConfirmRemoveAction implements Action2 {

	private FilteredListAction owner;

	private final ItemSlot item;

	private final Vector list;

	private final Vector items;

	private final int type;

	private final int mode;

	private final SpriteObject target;



	ConfirmRemoveAction(final FilteredListAction owner, final SpriteObject target, final int type, final Vector list, final Vector items, final ItemSlot item, final int mode) {
		this.owner = owner;
		this.target = target;
		this.type = type;
		this.list = list;
		this.items = items;
		this.item = item;
		this.mode = mode;
	}


	public final void execute() {
		Navigator.getInstance().sendAction((int) this.target.frameId, this.type);
		this.list.removeElementAt(ItemGridScreen.selectedIndex);
		this.items.removeElement(this.item);
		if (this.mode == 0) {
			if (ActionMenu.getInstance().pendingRefresh) {
				ActionMenu.getInstance();
				ActionMenu.openTeamScreen();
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
