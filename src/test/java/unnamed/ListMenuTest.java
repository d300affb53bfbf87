/*
 * Checks that the static ListMenu listener runs once for each move of the choice, never on an
 * update with no key held, and that show() with a list drops it. The counter lives on the test
 * instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import main.Game;

// The listener of a list runs each time the choice moves, and a new list drops it
public class ListMenuTest {

    private int runs;

    @Test
    public void listenerRunsWhenTheChoiceMoves() throws Exception {
        Device.init();
        Vector items = new Vector();
        items.addElement(new Action("a", 1));
        items.addElement(new Action("b", 2));
        ListMenu menu = ListMenu.getInstance();
        menu.showSized(items, 10, 30);
        ListMenu.listener = new Action2() {
            public void execute() {
                runs++;
            }
        };
        // No key is held, so the choice does not move and the listener stays unrun.
        menu.update();
        assertEquals(0, runs);
        Game.keysPressed[8] = true;
        menu.update();
        Game.keysPressed[8] = false;
        assertEquals(1, runs);
        // Reopening the list clears the listener, so the next move leaves the count at 1.
        menu.show(items, 0);
        Game.keysPressed[8] = true;
        menu.update();
        Game.keysPressed[8] = false;
        assertEquals(1, runs);
    }
}
