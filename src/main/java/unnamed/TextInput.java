/*
 * Keeps a one-line text buffer that keys extend at the end and execute trims from the end, so the
 * delete button built by createButton works the same as backspace. paint draws the white box, an
 * optional frame coloured by focus, the text or one star per character, and a blinking caret.
 * update must be called each frame for the caret to blink, and init, or failing that the first
 * paint, sets the height from the font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A one-line text field: typed characters go in at the end, the centre key (or backspace) takes the last one off
public final class TextInput implements Action2 {
    public Action2 handler;

    public int x, y, width = 100, height;

    public boolean framed = true;

    // Shows stars in place of the text (a password)
    public boolean masked;

    private StringBuffer text = new StringBuffer();

    private boolean focused;

    private int tick;

    public void init() {
        height = Game.font.getHeight() + 4;
    }

    public Button createButton() {
        return new Button(Strings.deleteLabel, this);
    }

    public void execute() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String value) {
        text = new StringBuffer(value);
    }

    public void setFocused(boolean value) {
        focused = value;
    }

    public void keyPressed(int key) {
        // Other negative keys, control codes below 32 and 127 are ignored.
        if (key == -8 || key == 8) {
            execute();
        } else if (key >= 32 && key != 127) {
            text.append((char) key);
        }
    }

    public void update() {
        tick++;
    }

    public void paint(Graphics g) {
        // A zero height means init was never called.
        if (height == 0) {
            init();
        }
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        if (framed) {
            g.setColor(focused ? 0xff8000 : 0x404040);
            g.drawRect(x, y, width - 1, height - 1);
        }
        String shown = getText();
        if (masked) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // The shared font colour is saved and restored at the end, so other drawing keeps its
        // colour.
        int color = Game.font.color;
        Game.font.color = 0x000000;
        // The clip keeps long text inside the box; afterwards it is reset to the whole screen, not
        // to any earlier clip.
        g.setClip(x + 1, y, width - 2, height);
        Game.font.drawText(g, shown, x + 3, y + 2, 0);
        // The caret shows for five update ticks and hides for five.
        if (focused && tick / 5 % 2 == 0) {
            int caret = x + 3 + Game.font.stringWidth(shown);
            g.drawLine(caret, y + 2, caret, y + height - 3);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        Game.font.color = color;
    }
}
