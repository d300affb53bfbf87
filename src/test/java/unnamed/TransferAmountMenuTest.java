/*
 * Drives TransferAmountMenu with the numeric keys 2, 4, 6, 8 and 5 through its own update loop.
 * The tests check where the cursor lands on the amount grid and which packet a confirmed transfer
 * queues.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.Game;

public class TransferAmountMenuTest {

    private TransferAmountMenu menu;

    @Before
    public void open() throws Exception {
        Device.init();
        Game.clearInput();
        Game.dialog = null;
        TransferAmountMenu.instance = null;
        menu = TransferAmountMenu.getInstance();
        menu.init();
    }

    private void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            // Each key is held for exactly one update, so each press moves the cursor once.
            Game.keysPressed[key] = true;
            menu.update();
            Game.keysPressed[key] = false;
        }
    }

    private int amount() {
        // Reads the amount under the cursor through the menu's static accessors.
        return TransferAmountMenu.getAmounts(menu)[TransferAmountMenu.getSelectedIndex(menu)];
    }

    // The cursor stays on the 3x3 grid: it neither leaves it nor runs on into the next row
    @Test
    public void theArrowsMoveOnTheGridAndStopAtItsEdges() {
        // At the top-left corner, left and up do nothing, so the cursor stays on the first amount,
        // 100.
        press(4, 1);
        press(2, 1);
        assertEquals(100, amount());
        // Three presses right stop at the third column instead of wrapping into the next row.
        press(6, 3);
        assertEquals(10000, amount());
        press(8, 3);
        assertEquals(10000000, amount());
        press(4, 1);
        assertEquals(5000000, amount());
    }

    // "Chuyển" asks first; yes sends the chosen amount and closes the menu
    @Test
    public void confirmingSendsTheChosenAmount() throws Exception {
        // One step down and one right reach the middle cell, 100000. Then 5 opens the confirmation
        // dialog instead of sending.
        press(8, 1);
        press(6, 1);
        press(5, 1);
        assertNotNull(Game.dialog);
        new ConfirmTransferAction(menu).execute();
        assertNull(Game.activeScreen);
        // The queue's packet list is private, so reflection reads the last packet queued, which is
        // type -95 with the amount as its first int.
        Field field = PacketQueue.class.getDeclaredField("packets");
        field.setAccessible(true);
        Packet packet = (Packet) ((Vector) field.get(Factory.getInstance().queue)).lastElement();
        assertEquals(-95, packet.type);
        assertEquals(100000, new DataInputStream(new ByteArrayInputStream(packet.getData())).readInt());
    }
}
