/*
 * A grid cell that draws the item at its position in a shared id array, and shows that position's
 * label in the grid's message area once selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ListEntry extends Action {
	/** Item ID for drawing. */
	private final short[] ids;
	/** Index in array. */
	private final int position;
	/** Item labels for display. */
	private final String[] labels;

	public String id, detail;

	ListEntry() {
		this(null, null, null, 0, null);
	}

	ListEntry(String label, Action2 action, short[] ids, int position, String[] labels) {
		super(label, action);
		this.ids = ids;  this.position = position;  this.labels = labels;
	}

	public final void draw(Graphics g, int x, int y) {
		ItemRegistry.drawItem(g, ids[position], x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void run() {
		// Refreshes only while the grid is flagged dirty and this cell is selected, replacing
		// earlier messages with this label.
		if (ItemGridScreen.dirty && position == ItemGridScreen.selectedIndex) {
			ItemGridScreen.reset();
			ItemGridScreen.addMessage(labels[position]);
		}
	}
}
