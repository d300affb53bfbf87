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
	/** Item kind; 14 to 30 are passed to copyWithItem. */
	private final int kind3;
	/** Second slot (-1 = none). */
	private final int slot2;

	ItemSlotEntry(CityMapScreen parent, String label, Action2 action, SpriteObject entity, short[] ids, int index, int mod1, int mod2) {
		super(label, action);
		item = entity;  itemIds = ids;  position = index;
		kind3 = mod1;  slot2 = mod2;
	}

	public final void draw(Graphics g, int x, int y) {
		SpriteObject item = this.item;
		if (this.item.frameId == -1) {
			item = ItemRegistry.getItem(itemIds[position]);
		}
		if (item.frameId != -1) {
			item.drawSelf(g, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 3);
		}
	}

	public final void run() {
		if (position == ItemGridScreen.selectedIndex) {
			// Resolve item from the ID array if unset
			SpriteObject item = this.item;
			if (this.item.frameId == -1) {
				item = ItemRegistry.getItem(itemIds[position]);
			}
			if (item.frameId == -1) return;

			if (kind3 >= 14 && kind3 <= 30) {
				CityMapScreen.copyWithItem(item);
			}

			// Clear message queue
			ItemGridScreen.reset();

			// Item name
			ItemGridScreen.addMessage(item.label);

			// Position when no second slot is set
			if (slot2 == -1) {
				ItemGridScreen.addMessage(Game.formatPrice(item.bounds[0], item.bounds[1], false));
			}

			// Item frame width
			if (item instanceof SpriteRenderer) {
				StringBuffer msgBuf = new StringBuffer(String.valueOf(Strings.statusLabels[0]));
				msgBuf.append(((SpriteRenderer) item).frameWidth);
				ItemGridScreen.addMessage(msgBuf.toString());
			}

			// Player coins
			StringBuffer coinsBuf = new StringBuffer(String.valueOf(Strings.pointsLabel));
			coinsBuf.append(Game.formatNumber(GameMidlet.playerStats.values[0]));
			ItemGridScreen.addMessage(coinsBuf.toString());

			// Player weight
			if (CityMapScreen.mapLoaded) {
				StringBuffer weightBuf = new StringBuffer(String.valueOf(Strings.weightLabel));
				weightBuf.append(GameMidlet.playerStats.values[3]);
				weightBuf.append(Strings.coinsSuffix());
				ItemGridScreen.addMessage(weightBuf.toString());
			}
		}
	}
}
