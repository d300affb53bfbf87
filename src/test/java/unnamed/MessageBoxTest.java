/*
 * Checks MessageBox behaviour driven through Game's key array. A box's choices page with
 * wrap-around, OK closes a question box before running its action so a held key runs it only once,
 * and a throwing screen update still leaves no key pressed. Each test calls Device.init itself,
 * and press() clears input, holds one key and runs a single update of the box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.Game;

public class MessageBoxTest {

    /**
     * Input is cleared first but not after, so the key stays held until the next clear.
     */
    private static void press(MessageBox box, int key) {
        Game.clearInput();
        Game.keysPressed[key] = true;
        box.update();
    }

    @Test
    public void leftAndRightPageThroughTheChoicesAndWrapAround() throws Exception {
        Device.init();
        Vector choices = new Vector();
        for (int i = 0; i < 3; i++) {
            choices.addElement(new Action("Chọn " + i, i + 1));
        }
        MessageBox box = new MessageBox();
        box.open("Bạn muốn làm gì ?", null, choices);
        // The selected button starts on the first choice.
        assertSame(choices.elementAt(0), box.button);
        press(box, 6);
        assertSame(choices.elementAt(1), box.button);
        press(box, 6);
        press(box, 6);
        // Three presses of key 6 from choice 0 go 1, 2 and then wrap back to 0; key 4 from 0 wraps
        // to choice 2.
        assertSame(choices.elementAt(0), box.button);
        press(box, 4);
        assertSame(choices.elementAt(2), box.button);
        Game.clearInput();
    }

    // OK closes a question box, then runs its action: a second OK runs nothing
    @Test
    public void okClosesTheBoxThenRunsItsActionOnce() throws Exception {
        Device.init();
        final int[] runs = {0};
        Game.showDialog("Bạn có chắc không ?", () -> runs[0]++);
        // Key 5 is held for two frames, but the box is gone by the second, so the action counter
        // ends at 1.
        for (int i = 0; i < 2; i++) {
            Game.keysPressed[5] = true;
            Game.update();
        }
        assertEquals(1, runs[0]);
        assertNull(Game.popup);
    }

    // A fault in a screen's update leaves no key pressed: the next frame does not repeat it
    @Test
    public void aFaultInAScreensUpdateLeavesNoKeyPressed() throws Exception {
        Device.init();
        Game.popup = null;
        Game.activeScreen = new BaseScreen() {
            public void update() {
                throw new IllegalStateException();
            }
        };
        Game.onKeyPressed(-5, Canvas.FIRE);
        try {
            Game.update();
        } catch (IllegalStateException e) {
        }
        // Removed so that later frames do not hit the throwing screen.
        Game.activeScreen = null;
        assertFalse(Game.isKeyPressed(5));
    }
}
