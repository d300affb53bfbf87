package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A font and its colour
public final class FontStyle {

    private final Font font;

    public int color = 0xffffff;

    public FontStyle(Font font) {
        this.font = font;
    }

    // align: 0 left, 1 right, 2 centre
    public void drawText(Graphics g, String text, int x, int y, int align) {
        g.setFont(font);
        g.setColor(color);
        int anchor = align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT;
        g.drawString(text, x, y, anchor | Graphics.TOP);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }
}
