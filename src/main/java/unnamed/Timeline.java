/*
 * Keeps one frame strip per animation type, built from the server's image data, and plays one at a
 * time as Game.popup: playAnim picks the strip and rewinds it, update advances it until it has run
 * once, render draws it centred with its caption below, and stop lets the popup go.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

// The server's short animations: a strip of square frames per type (-51), played once with a caption over the screen (-50)
public final class Timeline extends BaseScreen {
    public static Timeline instance = new Timeline();
    private Hashtable strips = new Hashtable();
    private FrameSprite playing;
    private String caption;
    private int frame;

    public void loadFrames(byte[] data, byte type) {
        Image img = MathUtil.decodeImage(data);
        // Both frame sizes are the image height, so the frames are square; the key is the type
        // written as decimal text.
        strips.put(new StringBuffer().append(type).toString(), new FrameSprite(img, img.getHeight(), img.getHeight()));
    }

    public void playAnim(String text, byte type) {
        playing = (FrameSprite) strips.get(new StringBuffer().append(type).toString());
        caption = text;
        frame = 0;
        Game.popup = this;
    }

    public void update() {
        // Each frame lasts three updates, so a 4-frame strip stops after 12.
        if (++frame >= playing.frameCount * 3) {
            stop();
        }
    }

    public void render(Graphics g) {
        int y = Game.centerY - playing.frameHeight / 2;
        playing.drawFrame(frame / 3, Game.centerX - playing.frameWidth / 2, y, 0, 0, g);
        Game.font.drawText(g, caption, Game.centerX, y + playing.frameHeight + 4, 2);
    }

    public void stop() {
        if (Game.popup == this) {
            Game.popup = null;
        }
    }

    public void reset() {
        strips = new Hashtable();
        stop();
    }
}
