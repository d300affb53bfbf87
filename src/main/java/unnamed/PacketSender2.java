package unnamed;

import java.io.IOException;
import main.Game;

public final class PacketSender2 extends Packet {
    private static PacketSender2 packetSender2 = null;

    public static PacketSender2 getInstance() {
        if (packetSender2 == null) {
            packetSender2 = new PacketSender2();
        }
        return packetSender2;
    }

    public final void sendShortPacket54(short i) {
        open((byte) 54);
        writeShort2(i);
        saveAndClose();
        Game.showStatus(Strings.waitMessage);
    }

    public final void sendPacket55() {
        open((byte) 55);
        saveAndClose();
        Game.showStatus(Strings.waitMessage);
    }

    public final void sendPacket56() {
        open((byte) 56);
        saveAndClose();
        Game.showStatus(Strings.waitMessage);
    }

    public final void sendPacket60() {
        open((byte) 60);
        saveAndClose();
    }

    public final void sendPacket61(int i) {
        open((byte) 61);
        writeInt2(i);
        saveAndClose();
    }

    public final void sendPacket62(short cropId, byte plotId, int amount) {
        open((byte) 62);
        try {
            buffer.getDataStream().writeShort(cropId);
            buffer.getDataStream().writeByte(plotId);
            buffer.getDataStream().writeByte(amount);
        } catch (IOException ex) {
        }
        saveAndClose();
        Game.refresh();
    }

    public final void sendPacket63(short nameID) {
        open((byte) 63);
        writeShort2(nameID);
        saveAndClose();
    }

    public final void sendPacket64(int plotId, int itemId, int count) {
        open((byte) 64);
        try {
            buffer.getDataStream().writeInt(plotId);
            buffer.getDataStream().writeByte(itemId);
            buffer.getDataStream().writeByte(count);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendPacket65(int plotId, int slot, int itemId) {
        open((byte) 65);
        try {
            buffer.getDataStream().writeInt(plotId);
            buffer.getDataStream().writeByte(slot);
            buffer.getDataStream().writeShort(itemId);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendHarvest(int plotId, int slot) {
        System.out.println("doHervest: " + plotId + "   " + slot);
        open((byte) 66);
        try {
            buffer.getDataStream().writeInt(plotId);
            buffer.getDataStream().writeByte(slot);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendPacket70(int itemIds, int slot) {
        open((byte) 70);
        try {
            buffer.getDataStream().writeInt(itemIds);
            buffer.getDataStream().writeByte(slot);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket69(int itemIds) {
        open((byte) 69);
        writeInt2(itemIds);
        saveAndClose();
    }

    public final void sendPacket74(int index, int stackid) {
        open((byte) 74);
        try {
            buffer.getDataStream().writeInt(index);
            buffer.getDataStream().writeByte(stackid);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket73(int ord, byte itmOver) {
        open((byte) 73);
        try {
            buffer.getDataStream().writeInt(ord);
            buffer.getDataStream().writeByte(itmOver);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendItemPacket71(ItemInfo itmInf, int index) {
        Game.refresh();
        open((byte) 71);
        try {
            buffer.getDataStream().writeByte(itmInf.id);
            buffer.getDataStream().writeByte(index);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket72(int ord, int insertIndx) {
        open((byte) 72);
        try {
            buffer.getDataStream().writeInt(ord);
            buffer.getDataStream().writeByte(insertIndx);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket75(int index, int id) {
        open((byte) 75);
        try {
            buffer.getDataStream().writeInt(index);
            buffer.getDataStream().writeByte(id);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket80(int upgrade, int value) {
        open((byte) 80);
        writeByte2(upgrade);
        if (upgrade == 1) {
            writeByte2(value);
        }
        saveAndClose();
    }

    public final void sendPacket81(int upgrade, int value) {
        open((byte) 81);
        writeByte2(upgrade);
        if (upgrade == 1) {
            writeByte2(value);
        }
        saveAndClose();
    }

    public final void sendPacket82(short itemId) {
        open((byte) 82);
        writeShort2(itemId);
        saveAndClose();
    }

    public final void sendPacket84(int itemId) {
        open((byte) 84);
        writeByte2(itemId);
        saveAndClose();
    }

    public final void sendPacket86(int itemId) {
        open((byte) 86);
        writeByte2(itemId);
        saveAndClose();
    }

    public final void sendPacket90(int upgrade, int value) {
        open((byte) 90);
        writeByte2(upgrade);
        if (upgrade == 1) {
            writeByte2(value);
        }
        saveAndClose();
    }

    public final void sendPacket94(int upgrade, int value) {
        open((byte) 94);
        writeByte2(upgrade);
        if (upgrade == 1) {
            writeByte2(value);
        }
        saveAndClose();
    }

    public final void sendPacket91(short questId) {
        Game.reset();
        open((byte) 91);
        writeShort2(questId);
        saveAndClose();
    }

    public final void sendPacket93(int wallIdx) {
        open((byte) 93);
        writeByte2(wallIdx);
        saveAndClose();
    }

    public final void sendPacket96() {
        open((byte) 96);
        writeByte2(0);
        saveAndClose();
    }
}
