/*
 * Draws a full-screen info panel for one avatar: the background, the avatar itself, then centered
 * text lines for its name, a count with a percentage, an amount and a price label, and, when an
 * item id is given, that item's preview below them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

final class InfoPanelItem extends Action {
	/** Entity to display. */
	private final Avatar entity;
	/** Count shown in the status line. */
	private final byte count;
	/** Percentage shown in the status line. */
	private final byte percent;
	/** Amount shown after the amount label. */
	private final int amount;
	/** Item to preview (-1 = none). */
	private final short itemId;

	InfoPanelItem(Avatar entity, byte count, byte percent, int amount, short itemId) {
		// Calls the Action base with a null label, since the panel draws all its own text.
		super(null, 0);
		this.entity = entity;  this.count = count;  this.percent = percent;
		this.amount = amount;  this.itemId = itemId;
	}

	public final void draw(Graphics g, int x, int y) {
		Game.drawBackground(g);

		// Calculate vertical layout position
		int startY = ScrollList.rowHeight + (BaseScreen.spacingBase << 1) + 10 * BaseScreen.scale + 30 * (BaseScreen.scale - 1) + ItemGridScreen.gridY;
		// Each text line sits a multiple of this height below startY, the avatar's row: lh << 1
		// and lh << 2 give two and four lines down.
		byte lh = BaseScreen.lineHeightBase;

		entity.paintAt(g, Game.screenWidth / 2, startY, false);

		StringBuffer nameBuf = new StringBuffer(String.valueOf(Strings.nameLabel));
		nameBuf.append(entity.text);
		Game.font.drawText(g, nameBuf.toString(), Game.screenWidth / 2, startY + lh, 2);

		StringBuffer infoBuf = new StringBuffer(String.valueOf(Strings.statusLabels[3]));
		// Count and percent are appended as numbers, so a count of 3 and a percent of 40 give the
		// label followed by "3 (40%)".
		infoBuf.append(count);
		infoBuf.append(" (");
		infoBuf.append(percent);
		infoBuf.append("%)");
		Game.font.drawText(g, infoBuf.toString(), Game.screenWidth / 2, startY + (lh << 1), 2);

		StringBuffer lvlBuf = new StringBuffer(String.valueOf(Strings.amountLabel));
		lvlBuf.append(amount);
		Game.font.drawText(g, lvlBuf.toString(), Game.screenWidth / 2, startY + lh * 3, 2);

		StringBuffer priceBuf = new StringBuffer(String.valueOf(Strings.priceLabel));
		priceBuf.append(": ");
		Game.font.drawText(g, priceBuf.toString(), Game.screenWidth / 2, startY + (lh << 2), 2);

		// Item preview
		if (itemId != -1) {
			// The preview is centered both ways six line heights below startY; an itemId of -1
			// skips it.
			ItemRegistry.find(itemId).drawAt(g, Game.screenWidth / 2, startY + lh * 6, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
