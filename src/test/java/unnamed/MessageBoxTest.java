package unnamed;

import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import main.Game;

public class MessageBoxTest {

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
        assertSame(choices.elementAt(0), box.button);
        press(box, 6);
        assertSame(choices.elementAt(1), box.button);
        press(box, 6);
        press(box, 6);
        assertSame(choices.elementAt(0), box.button);
        press(box, 4);
        assertSame(choices.elementAt(2), box.button);
        Game.clearInput();
    }
}
