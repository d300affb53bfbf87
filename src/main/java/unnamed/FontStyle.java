package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A font and its colour
public final class FontStyle {
    // text with every from in it made to
    public String replace(String text, String from, String to) {
        // from must not be empty: indexOf("") finds start again, so the loop never ends.
        StringBuffer b = new StringBuffer();
        int i, start = 0;
        while ((i = text.indexOf(from, start)) != -1) {
            b.append(text.substring(start, i)).append(to);
            start = i + from.length();
        }
        return b.append(text.substring(start)).toString();
    }

    private final Font font;

    public int color = 0xffffff;

    public FontStyle(Font font) {
        this.font = font;
    }

    // align: 0 left, 1 right, 2 centre
    public void drawText(Graphics g, String text, int x, int y, int align) {
        g.setFont(font);
        int anchor = align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT;
        // a dark edge keeps the light text readable on the light panels (tutorial, message box, bubbles)
        g.setColor(0x202020);
        // The shadow is drawn one pixel down and right first, so the coloured text lies over it.
        g.drawString(text, x + 1, y + 1, anchor | Graphics.TOP);
        g.setColor(color);
        g.drawString(text, x, y, anchor | Graphics.TOP);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    // The lines of text, broken at spaces (or inside a word too long), none wider than width
    public Vector wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start, cut = -1;
            // end grows while start..end+1 fits and no newline is met; cut keeps the last space
            // seen.
            while (end < text.length() && text.charAt(end) != '\n' && font.substringWidth(text, start, end + 1 - start) <= width) {
                if (text.charAt(end) == ' ') {
                    cut = end;
                }
                end++;
            }
            // Stopped by width mid-text: break at the last space, though a space at start does not
            // count.
            if (end < text.length() && text.charAt(end) != '\n' && cut > start) {
                end = cut;
            } else if (end == start && text.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(text.substring(start, end));
            // The one space or newline at the break is skipped; a newline at start gives an empty
            // line.
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }

    public String[] wrapText(String text, int width) {
        Vector v = wrap(text, width);
        String[] lines = new String[v.size()];
        v.copyInto(lines);
        return lines;
    }
}
