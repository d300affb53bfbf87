/*
 * Lazily created singleton that turns menu actions into single packets. Each method opens a packet
 * with its own opcode byte, writes its fields in a fixed order and calls saveAndClose. Some
 * methods use the writeX helpers, while others write to packet.output() directly and catch write
 * exceptions so the packet is still closed. sendSelect, sendAccept, sendCancel and sendClose also
 * put up the wait status after sending.
 */
package unnamed;

import java.io.IOException;

import main.Game;
import main.GameMidlet;

public final class MenuPacketSender extends PacketSender {
    private static MenuPacketSender instance;

    public static MenuPacketSender getInstance() {
        if (instance == null) {
            instance = new MenuPacketSender();
        }
        return instance;
    }

    public final void sendMove() {
        open((byte) -11);
        writeInt(GameMidlet.current.id);
        saveAndClose();
    }

    public final void sendSelect(short slot) {
        open((byte) -14);
        writeShort(slot);
        saveAndClose();
        Game.showStatus(Strings.WAIT_MESSAGE);
    }

    public final void sendAccept() {
        open((byte) -15);
        saveAndClose();
        Game.showStatus(Strings.WAIT_MESSAGE);
    }

    public final void sendCancel() {
        open((byte) -16);
        saveAndClose();
        Game.showStatus(Strings.WAIT_MESSAGE);
    }

    public final void sendClose() {
        open((byte) -37);
        saveAndClose();
        Game.showStatus(Strings.WAIT_MESSAGE);
    }

    public final void sendRefresh() {
        open((byte) -40);
        saveAndClose();
    }

    public final void sendPing() {
        open((byte) -41);
        saveAndClose();
    }

    public final void sendMode(int mode) {
        // Sent only while GameMidlet.screenId is 9 or 11; otherwise nothing is written.
        if (GameMidlet.screenId != 9 && GameMidlet.screenId != 11) {
            return;
        }
        open((byte) 57);
        writeByte(mode);
        saveAndClose();
    }

    public final void sendPair(int a, int b) {
        open((byte) -24);
        try {
            packet.output().writeShort(a);
            packet.output().writeByte(b);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    /**
     * Layout: count, number of ids, each id as one byte, then a short 0.
     */
    public final void sendList(short[] ids, int count) {
        open((byte) -46);
        try {
            packet.output().writeShort(count);
            packet.output().writeShort(ids.length);
            for (int j = 0; j < ids.length; j++) {
                packet.output().writeByte(ids[j]);
            }
            packet.output().writeShort(0);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    /**
     * Map positions go out as tile indices, e.g. x 100 with tileSize 24 sends 4; sendSpot uses the
     * same layout with another opcode.
     */
    public final void sendPlace(MapObject object) {
        open((byte) -74);
        try {
            packet.output().writeShort(object.imageId);
            packet.output().writeByte(object.x / Board.tileSize);
            packet.output().writeByte(object.y / Board.tileSize);
            packet.output().writeByte(object.orientation);
        } catch (IOException e) {
        }
        saveAndClose();
    }

    public final void sendIndex(int slot) {
        // The game is refreshed before the packet is written.
        Game.refresh();
        open((byte) -65);
        writeInt(slot);
        saveAndClose();
    }

    public final void sendSpot(MapObject object) {
        open((byte) -66);
        try {
            packet.output().writeShort(object.imageId);
            packet.output().writeByte(object.x / Board.tileSize);
            packet.output().writeByte(object.y / Board.tileSize);
            packet.output().writeByte(object.orientation);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendLevel(int exp) {
        open((byte) -67);
        writeByte(exp);
        saveAndClose();
    }

    public final void sendCode(int code) {
        open((byte) -69);
        writeInt(code);
        saveAndClose();
    }

    public final void sendCount(int id) {
        open((byte) -70);
        writeInt(id);
        saveAndClose();
    }

    public final void sendTrade(int a, int b, int c, int d, int e, int f) {
        open((byte) -71);
        try {
            packet.output().writeShort(a);
            packet.output().writeByte(b);
            packet.output().writeByte(c);
            packet.output().writeByte(d);
            packet.output().writeByte(e);
            packet.output().writeByte(f);
        } catch (IOException e2) {
        }
        saveAndClose();
    }

    /**
     * The int value follows the UTF text only when mode is 1.
     */
    public final void sendText(String text, int value, int mode) {
        open((byte) -75);
        try {
            packet.output().writeByte(mode);
            packet.output().writeUTF(text);
            if (mode == 1) {
                packet.output().writeInt(value);
            }
        } catch (IOException e) {
        }
        saveAndClose();
    }

    public final void sendItem(short bagSlot) {
        open((byte) -80);
        writeShort(bagSlot);
        saveAndClose();
    }

    public final void sendSlot(short slot) {
        open((byte) -84);
        writeByte(slot);
        saveAndClose();
    }
}
