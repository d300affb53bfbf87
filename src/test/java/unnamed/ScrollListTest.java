/*
 * Tests how ScrollList maps the chosen slot and taps to the slots in view, and how flash and
 * select change the slot values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import main.Game;

public class ScrollListTest {

    private ScrollList list;

    @Before
    public void setUp() throws Exception {
        Device.init();
        list = new ScrollList();
        list.setup("Bàn", 200, 40, 30);
    }

    // The slot (relative to the chosen one) that a tap at x pixels into the list picks
    private int tapAt(int x) {
        // Turning touch on and placing the pointer inside the list makes pollSelection read a tap
        // rather than keys.
        Game.touchEnabled = true;
        Game.pointerX = list.originX + x;
        Game.pointerY = list.originY + 4;
        return list.pollSelection();
    }

    @Test
    public void choosingPastTheRightEdgeScrollsSoTheChosenSlotIsLastInView() {
        // The number of whole cells that fit in the list after its first column.
        int visible = (list.listWidth - list.columnWidth) / list.cellWidth;
        list.select("Bàn", 25);
        assertEquals(25, list.selectedSlot);
        // Slot 25 lies past the right edge, so the view scrolls until it is the last cell shown. A
        // tap on the first cell then lands visible - 1 slots before it.
        assertEquals(-(visible - 1), tapAt(4));
        list.select("Bàn", 2);
        // Choosing slot 2 scrolls back, so the first cell is now the chosen slot itself.
        assertEquals(0, tapAt(4));
        assertEquals(1, tapAt(4 + list.columnWidth));
    }

    @Test
    public void flashSkipsTheChosenSlotAndChoosingClearsIt() {
        list.select("Bàn", 3);
        list.flash(7, 3);
        list.flash(7, 4);
        // A flash aimed at the chosen slot is dropped, while slot 4 keeps its value 7 until
        // choosing it clears it.
        assertEquals(0, list.slotValues[3]);
        assertEquals(7, list.slotValues[4]);
        list.select("Bàn", 4);
        assertEquals(0, list.slotValues[4]);
        list.select("Bàn", 40);
        assertEquals(40, list.selectedSlot);
    }
}
