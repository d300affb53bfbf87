package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

import main.GameMidlet;

// The root listener: the server's mode (-1) installs its delegate, -101 adds and removes a move list entry
public class MessageHandlerTest {

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(body);

    private void send(int type) {
        MessageHandler.getInstance().onPacket(new Packet((byte) type, body.toByteArray()));
        body.reset();
    }

    @Test
    public void modeInstallsItsDelegateEvenWhenNoneIsSet() throws Exception {
        Device.init();
        MessageHandler.getInstance().delegate = null;
        out.writeByte(12);
        send(-1);
        assertSame(MenuPacketHandler.instance, MessageHandler.getInstance().delegate);
        assertEquals(12, GameMidlet.screenId);
    }

    @Test
    public void addsThenRemovesAMoveListEntryById() throws Exception {
        Device.init();
        CityMapScreen.moveList = new Vector();
        out.writeByte(1);
        out.writeShort(7);
        out.writeUTF("nhảy");
        out.writeShort(30);
        out.writeByte(2);
        send(-101);
        RosterEntry e = (RosterEntry) CityMapScreen.moveList.elementAt(0);
        assertEquals(7, e.id);
        assertEquals("nhảy", e.name);
        assertEquals(2, e.state);
        assertEquals("nhảy", ((Action) RosterPanel.getInstance().items.elementAt(0)).label);
        out.writeByte(0);
        out.writeShort(7);
        send(-101);
        assertEquals(0, CityMapScreen.moveList.size());
    }
}
