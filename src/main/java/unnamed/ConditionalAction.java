package unnamed;

import main.Game;

/**
 * Runs the use step for one grid slot. It picks between a confirmation dialog, direct use and a
 * prompt about the second slot.
 */
final class ConditionalAction implements Action2 {
	/** Target item entity. */
	private final SpriteObject item;
	/** Item ID array for lookup. */
	private final short[] itemIds;
	/** Index into item array. */
	private final int position;
	/** Item kind. */
	private final int kind;
	/** Second slot (-1 = none). */
	private final int extra;
	/** Messages by position. */
	private final String[] messages;

	ConditionalAction(SpriteObject item, short[] ids, int position, int kind, int extra, String[] messages) {
		this.item = item;  itemIds = ids;  this.position = position;
		this.kind = kind;  this.extra = extra;  this.messages = messages;
	}

	public final void execute() {
		SpriteObject entry = item;
		// An itemId of -1 means the slot is looked up in itemIds when run, so position must index
		// that array.
		if (item.itemId == -1) {
			entry = ItemRegistry.getItem(itemIds[position]);
		}
		short id = entry.itemId;

		if (kind == 99) {
			// Kind 99 asks for confirmation first
			Game.showDialog(Strings.useConfirm, new ItemUseAction(id));
		} else if (extra == -1 || (kind >= 14 && kind <= 30)) {
			// No second slot, or kind 14 to 30: use directly
			CityMapScreen.useItemType(entry);
		} else {
			// Otherwise ask about the second slot
			Game.showDialog(messages[position], new TargetAction(extra, kind, position));
		}
	}
}
