/*
 * Floats a short label on screen, either a signed number with an optional icon or plain text in a
 * chosen font. tick is called once per frame and first burns down delay, during which paint draws
 * nothing. With dir at -1 it then moves the label down 2 on each of its first two ticks and up 1
 * on every later one, and once age passes 40 it drops its icon and removes itself from
 * Game.floatTexts. paint chooses the coordinate scale and font, then draws the text and the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

public final class FloatText {
    private String text = "";
    private int x;
    private int y;
    private int age;
    private int delay;
    private boolean textMode = false;
    private Image icon;
    private byte dir;
    private byte fontKind;
    private short iconId;
    private short itemId;

    /**
     * Numbers read as "+5", "-5" (the minus comes from append) or empty for 0; the icon comes from
     * the image, or from the tile id when there is no image.
     */
    public FloatText(int x, int y, int value, int unused, Image icon, int delay, int tile, int anchor) {
        this.fontKind = (byte) -1;
        this.iconId = (short) -1;
        this.itemId = (short) -1;
        this.delay = delay;
        this.dir = (byte) -1;
        this.x = x;
        this.y = y;
        if (value > 0) {
            this.text = "+";
        }
        this.text = new StringBuffer(String.valueOf(this.text)).append(value).toString();
        if (value == 0) {
            this.text = "";
        }
        this.icon = icon;
        this.textMode = false;
        this.fontKind = (byte) -1;
        this.iconId = (short) tile;
        this.itemId = (short) -1;
    }

    /**
     * Text mode: fontKind 0 uses Game.font, any other value Game.bigFont.
     */
    public FloatText(int x, int y, String text, int unused, int fontKind, int delay) {
        this.fontKind = (byte) -1;
        this.iconId = (short) -1;
        this.itemId = (short) -1;
        this.delay = delay;
        this.dir = (byte) -1;
        this.x = x;
        this.y = y;
        this.text = text;
        this.age = 0;
        this.textMode = true;
        this.fontKind = (byte) fontKind;
        this.iconId = (short) -1;
        this.itemId = (short) -1;
    }

    public final void tick() {
        if (this.delay > 0) {
            this.delay--;
            return;
        }
        this.age++;
        if (this.age > 40) {
            this.icon = null;
            Game.floatTexts.removeElement(this);
        }
        if (this.age < 3) {
            this.y += (-2) * this.dir;
        } else {
            this.y += this.dir;
        }
    }

    public final void paint(Graphics g) {
        if (Game.currentScreen == StateIds.OVERLAY) {
            // On the overlay screen the whole game is repainted first, so the label lands on top
            // of it.
            Game.paint(g);
        }
        if (this.delay > 0) {
            return;
        }
        int scale = BaseScreen.scale;
        // Coordinates stay unscaled on the world screen while in or after a game, and on the
        // overlay; elsewhere they are multiplied by BaseScreen.scale.
        if ((Game.currentScreen == WorldScreen.instance && (WorldScreen.inGame || WorldScreen.finished)) || Game.currentScreen == StateIds.OVERLAY) {
            scale = 1;
        }
        FontStyle f = Game.font;
        if (this.textMode) {
            if (this.fontKind == 0) {
                f = Game.font;
            } else {
                f = Game.bigFont;
            }
        }
        f.drawText(g, this.text, this.x * scale, this.y * scale, 2);
        // Without an image, a small icon or item is drawn 5 units above the text, bottom-centred;
        // an image is drawn only for numbers, with its bottom at the text's y.
        if (this.icon == null) {
            if (this.iconId != -1) {
                Cleanup.drawSmallIcon(g, this.iconId, this.x * scale, (this.y - 5) * scale, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (this.itemId != -1) {
                ItemRegistry.drawItem(g, this.itemId, this.x * scale, (this.y - 5) * scale, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (!this.textMode) {
            g.drawImage(this.icon, this.x * scale, this.y * scale, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
