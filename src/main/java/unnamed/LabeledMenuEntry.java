package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu entry with an image and two lines of text
final class LabeledMenuEntry extends Button
{

	private final Profile item;
	
	private final int itemHeight;

	private final String line1, line2;

	LabeledMenuEntry(String label, Action action, Profile item, int itemHeight, String line1, String line2)
	{
		super(label, action);
		this.item = item;
		this.itemHeight = itemHeight;
		this.line1 = line1;
		this.line2 = line2;

	}

	@Override
	public void paint(Graphics g, int buttonLeft, int buttonTop)
	{
		// Draw the image above the text lines
		Assets.draw(g, item.avatar, buttonLeft, buttonTop + itemHeight / 2 - Display2.fontHeight - Display2.smallFontHeight - 5, 33);

		// Draw the first line
		Game.boldFont.drawString(g, line1, buttonLeft, buttonTop + itemHeight / 2 - Display2.fontHeight, 2);

		// Draw the second line
		Game.smallFont.drawString(g, line2, buttonLeft, buttonTop + itemHeight / 2 - Display2.fontHeight - Display2.smallFontHeight, 2);

	}

}
