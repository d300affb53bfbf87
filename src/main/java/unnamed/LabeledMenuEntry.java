package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

// Menu entry with an image and two lines of text
final class LabeledMenuEntry extends Button
{

	private final ItemDef item;
	
	private final int itemHeight;

	private final String line1, line2;

	LabeledMenuEntry(String label, Action2 action, ItemDef item, int itemHeight, String line1, String line2)
	{
		super(label, action);
		this.item = item;
		this.itemHeight = itemHeight;
		this.line1 = line1;
		this.line2 = line2;

	}

	@Override
	public void draw(Graphics g, int buttonLeft, int buttonTop)
	{
		// Draw the image above the text lines
		ItemRegistry.drawItem(g, item.id, buttonLeft, buttonTop + itemHeight / 2 - Game.font.getHeight() - Game.font.getHeight() - 5, Graphics.HCENTER | Graphics.BOTTOM);

		// Draw the first line
		Game.boldFont.drawText(g, line1, buttonLeft, buttonTop + itemHeight / 2 - Game.font.getHeight(), 2);

		// Draw the second line
		Game.font.drawText(g, line2, buttonLeft, buttonTop + itemHeight / 2 - Game.font.getHeight() - Game.font.getHeight(), 2);

	}

}
