package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

final class ItemSlotEntry extends Action {
	/** Item entity reference. */
	private final SpriteObject item;
	/** Item ID array. */
	private final short[] itemIds;
	/** Index in array. */
	private final int position;
	/** The item's category; 14 to 30 (clothes) are passed to copyWithItem. */
	private final int category;
	/** Second slot (-1 = none). */
	private final int extra;

	/**
	 * parent is not kept.
	 */
	ItemSlotEntry(CityMapScreen parent, String label, Action2 action, SpriteObject item, short[] ids, int position, int category, int extra) {
		super(label, action);
		this.item = item;  itemIds = ids;  this.position = position;
		this.category = category;  this.extra = extra;
	}

	public final void draw(Graphics g, int x, int y) {
		SpriteObject item = this.item;
		if (this.item.itemId == -1) {
			item = ItemRegistry.getItem(itemIds[position]);
		}
		if (item.itemId != -1) {
			item.drawSelf(g, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void run() {
		// Only the selected slot fills the message area; other slots do nothing when run.
		if (position == ItemGridScreen.selectedIndex) {
			// Resolve item from the ID array if unset
			SpriteObject item = this.item;
			if (this.item.itemId == -1) {
				item = ItemRegistry.getItem(itemIds[position]);
			}
			// Returns before reset, so an empty slot leaves the earlier messages on screen.
			if (item.itemId == -1) return;

			if (category >= 14 && category <= 30) {
				CityMapScreen.copyWithItem(item);
			}

			// Clear message queue
			ItemGridScreen.reset();

			// Item name
			ItemGridScreen.addMessage(item.label);

			// The price, when no second slot is set
			if (extra == -1) {
				// prices must hold at least two values, since indexes 0 and 1 go to formatPrice.
				ItemGridScreen.addMessage(Game.formatPrice(item.prices[0], item.prices[1], false));
			}

			// The item's level
			if (item instanceof SpriteRenderer) {
				StringBuffer msgBuf = new StringBuffer(String.valueOf(Strings.statusLabels[0]));
				msgBuf.append(((SpriteRenderer) item).level);
				ItemGridScreen.addMessage(msgBuf.toString());
			}

			// The player's points
			StringBuffer coinsBuf = new StringBuffer(String.valueOf(Strings.pointsLabel));
			// values[0] goes through formatNumber, while values[3] below is appended as it is.
			coinsBuf.append(Game.formatNumber(GameMidlet.playerStats.values[0]));
			ItemGridScreen.addMessage(coinsBuf.toString());

			// The player's xeng
			if (CityMapScreen.mapLoaded) {
				StringBuffer weightBuf = new StringBuffer(String.valueOf(Strings.weightLabel));
				weightBuf.append(GameMidlet.playerStats.values[3]);
				weightBuf.append(Strings.coinsSuffix());
				ItemGridScreen.addMessage(weightBuf.toString());
			}
		}
	}
}
