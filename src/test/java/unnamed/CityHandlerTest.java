/*
 * Checks that the city's packet reader and handler decode server packets byte for byte in their
 * exact layouts. Each test writes a packet body through the shared `out` stream, and `packet`
 * turns it into a `Packet` of a given type. The first test feeds the static
 * `ServerMessageHandler.readCharacter` and checks every field of the `Avatar` it returns. The
 * second drives one `ServerMessageHandler` through packet types 82, 84, 91 and 85 for the same id.
 * It follows the entry that `InventoryScreen`'s singleton keeps for that id, up to the entry's
 * removal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

// The city delegate reads the server's packets in their exact layouts
public class CityHandlerTest {

    /**
     * Collects the body written by the current test until `packet` takes it.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(body);

    /**
     * Takes everything written since the last call as the body, then resets the buffer so that the
     * next packet starts empty.
     */
    private Packet packet(int type) {
        Packet p = new Packet((byte) type, body.toByteArray());
        body.reset();
        return p;
    }

    @Test
    public void readsACharacter() throws Exception {
        // The avatar reader needs the headless device.
        Device.init();
        out.writeInt(42);
        out.writeUTF("lan");
        // Item count 2, so the two shorts 7 and 8 become two item slots; slot 1 holds 8.
        out.writeByte(2);
        out.writeShort(7);
        out.writeShort(8);
        out.writeShort(120);
        out.writeShort(96);
        out.writeByte(3);
        // Written as 40 but read back as `extraIcon` 60, so the reader does not store this byte as
        // it comes.
        out.writeByte(40);
        out.writeShort(5);
        out.writeShort(6);
        Avatar a = ServerMessageHandler.readCharacter(packet(51));
        assertEquals(42, a.id);
        assertEquals("lan", a.displayName);
        assertEquals(2, a.items.size());
        assertEquals(8, ((ItemSlot) a.items.elementAt(1)).item);
        assertEquals(120, a.x);
        assertEquals(96, a.y);
        assertEquals(3, a.effectId);
        assertEquals(60, a.extraIcon);
        assertEquals(5, a.headIcon);
        assertEquals(6, a.bodyIcon);
    }

    @Test
    public void keepsTheItemsTheServerReports() throws Exception {
        // All four packets go through the same handler, in order, and each carries id 9001 first.
        ServerMessageHandler h = new ServerMessageHandler();
        out.writeInt(9001);
        h.handlePacket(packet(82));
        out.writeInt(9001);
        out.writeShort(4);
        h.handlePacket(packet(84));
        out.writeInt(9001);
        out.writeShort(2);
        out.writeShort(3);
        // The byte 1 and short 2 come before the two bytes that come back as row 0 of `e[3]`, so
        // its element 1 is 11.
        out.writeByte(1);
        out.writeShort(2);
        out.write(new byte[] {10, 11});
        h.handlePacket(packet(91));
        Object[] e = (Object[]) InventoryScreen.getInstance().items.get(new Integer(9001));
        assertEquals(new Short((short) 4), e[0]);
        assertEquals(new Short((short) 3), e[2]);
        assertEquals(11, ((byte[][]) e[3])[0][1]);
        out.writeInt(9001);
        h.handlePacket(packet(85));
        assertNull(InventoryScreen.getInstance().items.get(new Integer(9001)));
    }
}
