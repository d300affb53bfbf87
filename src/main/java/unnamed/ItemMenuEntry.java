package unnamed;

import javax.microedition.lcdui.Graphics;

// Item menu entry with icon
final class ItemMenuEntry extends Button
{

	private final int index;

	ItemMenuEntry(String label, int parentIndex, int index)
	{
		super(label, 7, parentIndex);
		this.index = index;
	}


	@Override
	public void paint(Graphics g, int iconX, int iconY)
	{
		// Draw the item icon centred in its cell
		ItemDb.items[index].paint(g, 7, iconX + Layout.iconSize / 2, iconY + Layout.iconSize / 2, 3);
	}

	@Override
	public void onFocus()
	{
		if (index == Layout.selectedIndex && Layout.infoEnabled)
		{
			// Clear the info lines
			Layout.clearLines();

			// [itemName]([time][unit])
			Layout.addLine(new StringBuffer(String.valueOf(ItemDb.items[index].name)).append("(").append(ItemDb.items[index].growTime).append(Strings.timeUnit).append(")").toString());

			// [priceLabel][price]
			Layout.addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(Game.formatPrice(ItemDb.items[index].price[0], ItemDb.items[index].price[1], false)).toString());

			// [label]: [description]
			Layout.addLine(new StringBuffer(String.valueOf(Strings.infoLabels[2])).append(": ").append(ItemDb.items[index].description).toString());

			// Add product info if the item has one
			if (ItemDb.items[index].hasProduct)
			{
				ItemDef plantItem = GameData.getItem(ItemDb.items[index].productId);
				Layout.addLine(new StringBuffer("S\u1ea3n ph\u1ea9m: ").append(plantItem.name).toString());
			}

			// Add yield info
			Layout.addLine(new StringBuffer("S\u1ea3n l\u01b0\u1ee3ng: ").append(Game.formatNumber(ItemDb.items[index].output)).toString());

			Layout.addLine(Resources.closeHint());

		}
	}

}
