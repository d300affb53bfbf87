/*
 * Feeds packets straight into the root MessageHandler without a socket. Each test writes fields
 * into a shared buffer in the order the handler reads them, and send() wraps the bytes in a Packet
 * of the given type and resets the buffer. The tests check that mode -1 installs the menu delegate
 * and screen id, that -101 adds a friend entry to CityMapScreen.friendList and RosterPanel and
 * then removes it by id, and that a city map packet 50 places another avatar with its body icon
 * and a lying item whose bob phase stays within ±10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

import main.GameMidlet;

// The root listener: the server's mode (-1) installs its delegate, -101 adds and removes a friend list entry, a city
// map's entry (50) puts the others and the things lying there on the map
public class MessageHandlerTest {

    /**
     * The buffer is shared across the packets of a test, so it must be emptied after each send.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(body);

    private void send(int type) {
        MessageHandler.getInstance().onPacket(new Packet((byte) type, body.toByteArray()));
        // Reset so that the next packet body starts empty.
        body.reset();
    }

    @Test
    public void modeInstallsItsDelegateEvenWhenNoneIsSet() throws Exception {
        Device.init();
        MessageHandler.getInstance().delegate = null;
        out.writeByte(12);
        send(-1);
        // The delegate is installed even though none was set before.
        assertSame(MenuPacketHandler.instance, MessageHandler.getInstance().delegate);
        assertEquals(12, GameMidlet.screenId);
    }

    @Test
    public void addsThenRemovesAFriendListEntryById() throws Exception {
        Device.init();
        CityMapScreen.friendList = new Vector();
        // A leading byte of 1 adds an entry, read as id, name, a short and a state byte; a leading
        // 0 with the same id removes it.
        out.writeByte(1);
        out.writeShort(7);
        out.writeUTF("nhảy");
        out.writeShort(30);
        out.writeByte(2);
        send(-101);
        RosterEntry e = (RosterEntry) CityMapScreen.friendList.elementAt(0);
        assertEquals(7, e.id);
        assertEquals("nhảy", e.name);
        assertEquals(2, e.state);
        // The roster panel gains an Action labelled with the friend's name.
        assertEquals("nhảy", ((Action) RosterPanel.getInstance().items.elementAt(0)).label);
        out.writeByte(0);
        out.writeShort(7);
        send(-101);
        assertEquals(0, CityMapScreen.friendList.size());
    }

    @Test
    public void aCityMapsEntryWithAThingLyingThereStartsTheRoundAndTheThingBobsInPlace() throws Exception {
        Device.init();
        // An own avatar, mode 9 and the activated city handler are needed before packet 50 is
        // handled as a city map entry.
        GameMidlet.current = new Avatar();
        GameMidlet.screenId = 9;
        ServerMessageHandler.activate();
        out.writeByte(9); // map
        out.writeByte(0); // zone
        out.writeShort(100);
        out.writeShort(120);
        out.writeByte(1); // lan: [id][name][no items][x][y][effect], his role, 100 - extra icon, head icon
        out.writeInt(7);
        out.writeUTF("lan");
        out.writeByte(0);
        out.writeShort(50);
        out.writeShort(60);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(100);
        out.writeShort(0);
        out.writeByte(1); // a rose lying there: [kind][item][time][x][y]
        out.writeByte(1);
        out.writeShort(2011);
        out.writeInt(0);
        out.writeShort(80);
        out.writeShort(90);
        out.writeByte(0); // no cells
        out.writeShort(0); // no regions
        // The body icon comes last in the packet, after the cells and regions, and is applied to
        // avatar 7.
        out.writeShort(5); // lan's body icon
        send(50);
        assertEquals(5, Board.findAvatarById(7).bodyIcon);
        Projectile rose = null;
        for (int i = 0; i < Board.objects.size(); i++)
            if (Board.objects.elementAt(i) instanceof Projectile)
                rose = (Projectile) Board.objects.elementAt(i);
        // The item lying on the map is the only Projectile among the board objects, placed at the
        // x that was sent.
        assertEquals(80, rose.x);
        // The bob phase is a private Byte and is read by reflection.
        java.lang.reflect.Field phase = Projectile.class.getDeclaredField("phase");
        phase.setAccessible(true);
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        // Over 50 paints the phase stays within -10 to 10, so the item bobs in place and does not
        // drift.
        for (int frame = 0; frame < 50; frame++) {
            rose.paint(g);
            assertTrue(Math.abs(((Byte) phase.get(rose)).intValue()) <= 10);
        }
    }
}
