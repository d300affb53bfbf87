/*
 * Draws one map thing by its kind and skips it when it is off screen sideways. Negative kinds
 * choose a fixed picture, and other kinds are item ids drawn by the item registry. Each is
 * anchored at the bottom centre of the scaled point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// A thing shown on the map: an item (kind from 0), the cut animation (-2), the buy-land sign (-3), a tutorial marker (-9)
public class Effect extends Display2 {
    public int kind;
    public int width;

    public Effect(byte kind) {
        this.kind = kind;
        category = 1;
    }

    public Effect(int kind, int x, int y, int width) {
        this((byte) 0);
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void paint(Graphics g) {
        int px = x * scale, py = y * scale;
        // Width is the margin. For example, px 300, width 20, scroll 0 and screen 240 give 280 >
        // 240, so the thing is skipped.
        if (px + width < ScrollCamera.getInstance().scrollX || px - width > ScrollCamera.getInstance().scrollX + Game.screenWidth)
            return;
        // The frame advances every two game frames and wraps at the sprite's frame count.
        if (kind == -2)
            FarmScreen.cutSprite.drawFrame(Game.frame / 2 % FarmScreen.cutSprite.frameCount, px, py, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
        else if (kind == -3)
            g.drawImage(FarmScreen.buyLandIcon, px, py, Graphics.BOTTOM | Graphics.HCENTER);
        else if (kind == -9) {
            // Bobs up to 7 pixels on an 8-frame cycle. The triangle points down at the point and
            // is width wide and width tall.
            py -= Game.frame % 8;
            g.setColor(0xff0000);
            g.fillTriangle(px - width / 2, py - width, px + width / 2, py - width, px, py);
        } else
            ItemRegistry.drawItem(g, kind, px, py, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
