/*
 * A menu button of kind 7 that draws one seed's icon from ItemDb.seedList. When it runs as the
 * selected entry of ItemGridScreen while that screen is marked dirty, it rebuilds the screen's
 * info lines from that seed's data.
 */
package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

// Item menu entry with icon
final class ItemMenuEntry extends Button
{

	private final int index;

	ItemMenuEntry(String label, int parentIndex, int index)
	{
		super(label, 7);
		// slot holds the parent index, while index picks the seed in ItemDb.seedList.
		slot = (short) parentIndex;
		this.index = index;
	}


	@Override
	public void draw(Graphics g, int iconX, int iconY)
	{
		// Draw the item icon centred in its cell
		ItemDb.seedList[index].drawAt(g, 7, iconX + ItemGridScreen.cellSize / 2, iconY + ItemGridScreen.cellSize / 2, 3);
	}

	@Override
	public void run()
	{
		// Only the selected entry rebuilds, and only while the grid is dirty, so running any other
		// entry does nothing.
		if (index == ItemGridScreen.selectedIndex && ItemGridScreen.dirty)
		{
			// Clear the info lines
			ItemGridScreen.reset();

			// [itemName]([time][unit])
			ItemGridScreen.addMessage(new StringBuffer(String.valueOf(ItemDb.seedList[index].name)).append("(").append(ItemDb.seedList[index].growTime).append(Strings.timeUnit).append(")").toString());

			// [priceLabel][price]
			ItemGridScreen.addMessage(new StringBuffer(String.valueOf(Strings.priceLabel)).append(Game.formatPrice(ItemDb.seedList[index].prices[0], ItemDb.seedList[index].prices[1], false)).toString());

			// [label]: [description]
			ItemGridScreen.addMessage(new StringBuffer(String.valueOf(Strings.infoLabels[2])).append(": ").append(ItemDb.seedList[index].description).toString());

			// Add product info if the item has one
			if (ItemDb.seedList[index].hasProduct)
			{
				// The product line appears only when the seed has one; the product is looked up by
				// productId through GameData.getItem.
				ItemDef plantItem = GameData.getItem(ItemDb.seedList[index].productId);
				ItemGridScreen.addMessage(new StringBuffer("S\u1ea3n ph\u1ea9m: ").append(plantItem.name).toString());
			}

			// Add yield info
			ItemGridScreen.addMessage(new StringBuffer("S\u1ea3n l\u01b0\u1ee3ng: ").append(Game.formatNumber(ItemDb.seedList[index].output)).toString());

			ItemGridScreen.addMessage(Strings.closeHintText);

		}
	}

}
