/*
 * Holds a wrapped text, a tick countdown and a map point. Each paint spends one tick, so the owner
 * keeps painting it and moving it with setPosition until isDone. The box is sized from the widest
 * line and the line count, centred above the point, with a small pointer under it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A speech bubble over a sprite, shown for some ticks; style 1 is a server character's
public class Bubble {
    private int ticks, x, y;
    private String[] lines;
    private byte style;

    public Bubble(int ticks, String text, byte style) {
        this.style = style;
        setText(ticks, text);
    }

    public void setText(int ticks, String text) {
        this.ticks = ticks;
        // Wraps at 100 map units times the screen scale. Calling this again also restarts the
        // countdown.
        lines = Game.font.wrapText(text, 100 * BaseScreen.scale);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isDone() {
        return ticks <= 0;
    }

    public void paint(Graphics g) {
        // One tick goes on every paint, so a bubble lasts as many frames as it was given ticks.
        ticks--;
        int lineHeight = Game.font.getHeight();
        int width = 0;
        for (int i = 0; i < lines.length; i++)
            width = Math.max(width, Game.font.stringWidth(lines[i]));
        // The box is 4 pixels wider than the text on each side. For example, width 60 at x 50 with
        // scale 2 gives left 100 - 30 - 4 = 66.
        int left = x * BaseScreen.scale - width / 2 - 4;
        int bottom = y * BaseScreen.scale - 4;
        int top = bottom - lines.length * lineHeight - 4;
        drawFrame(g, left, top, width + 8, bottom - top, style == 1 ? 0x663300 : 0x333333, 0xffffff, style);
        // This is drawn in the fill colour that drawFrame leaves set, so the pointer matches the
        // box.
        g.fillTriangle(x * BaseScreen.scale - 3, bottom, x * BaseScreen.scale + 3, bottom, x * BaseScreen.scale, bottom + 4);
        for (int i = 0; i < lines.length; i++)
            Game.font.drawText(g, lines[i], x * BaseScreen.scale, top + 2 + i * lineHeight, 2);
    }

    // A filled box with a border; style 0 has round corners
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int fill, int border, byte style) {
        int arc = style == 0 ? 8 : 0;
        g.setColor(fill);
        g.fillRoundRect(x, y, width, height, arc, arc);
        g.setColor(border);
        g.drawRoundRect(x, y, width, height, arc, arc);
        // Restores the fill colour so that later fills use it.
        g.setColor(fill);
    }
}
