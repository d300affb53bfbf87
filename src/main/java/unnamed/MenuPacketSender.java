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
        writeInt2(((MovingSprite2) GameMidlet.current).level);
        saveAndClose();
    }

    public final void sendSelect(short slot) {
        open((byte) -14);
        writeShort2(slot);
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
        if (GameMidlet.screenId != 9 && GameMidlet.screenId != 11) {
            return;
        }
        open((byte) 57);
        writeByte2(mode);
        saveAndClose();
    }

    public final void sendPair(int a, int b) {
        open((byte) -24);
        try {
            stream.output().writeShort(a);
            stream.output().writeByte(b);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendList(short[] ids, int count) {
        open((byte) -46);
        try {
            stream.output().writeShort(count);
            stream.output().writeShort(ids.length);
            for (int j = 0; j < ids.length; j++) {
                stream.output().writeByte(ids[j]);
            }
            stream.output().writeShort(0);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPlace(MapObject seed) {
        open((byte) -74);
        try {
            stream.output().writeShort(seed.imageId);
            stream.output().writeByte(seed.x / 24);
            stream.output().writeByte(seed.y / 24);
            stream.output().writeByte(seed.alpha);
        } catch (IOException e) {
        }
        saveAndClose();
    }

    public final void sendIndex(int slot) {
        Game.refresh();
        open((byte) -65);
        writeInt2(slot);
        saveAndClose();
    }

    public final void sendSpot(MapObject seed) {
        open((byte) -66);
        try {
            stream.output().writeShort(seed.imageId);
            stream.output().writeByte(seed.x / 24);
            stream.output().writeByte(seed.y / 24);
            stream.output().writeByte(seed.alpha);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendLevel(int exp) {
        open((byte) -67);
        writeByte2(exp);
        saveAndClose();
    }

    public final void sendCode(int code) {
        open((byte) -69);
        writeInt2(code);
        saveAndClose();
    }

    public final void sendCount(int id) {
        open((byte) -70);
        writeInt2(id);
        saveAndClose();
    }

    public final void sendTrade(int a, int b, int c, int d, int e, int f) {
        open((byte) -71);
        try {
            stream.output().writeShort(a);
            stream.output().writeByte(b);
            stream.output().writeByte(c);
            stream.output().writeByte(d);
            stream.output().writeByte(e);
            stream.output().writeByte(f);
        } catch (IOException e2) {
        }
        saveAndClose();
    }

    public final void sendText(String text, int value, int mode) {
        open((byte) -75);
        try {
            stream.output().writeByte(mode);
            stream.output().writeUTF(text);
            if (mode == 1) {
                stream.output().writeInt(value);
            }
        } catch (IOException e) {
        }
        saveAndClose();
    }

    public final void sendItem(short bagSlot) {
        open((byte) -80);
        writeShort2(bagSlot);
        saveAndClose();
    }

    public final void sendSlot(short slot) {
        open((byte) -84);
        writeByte2(slot);
        saveAndClose();
    }
}
