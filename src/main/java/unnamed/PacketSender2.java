/*
 * Builds outgoing client messages, one method per message type. Each method calls open with a
 * one-byte opcode, appends its fields in a fixed order, and ends with saveAndClose, so each
 * method's field order is the layout the receiver reads. Fields are written either through the
 * inherited write helpers or directly on packet.output(). In the direct case, a caught exception
 * is dropped and saveAndClose still runs. Some methods also update the UI through Game, and
 * callers normally reach one lazily created instance through getInstance.
 */
package unnamed;

import java.io.IOException;
import main.Game;

public final class PacketSender2 extends PacketSender {
    /**
     * Stays null until the first getInstance call.
     */
    private static PacketSender2 instance = null;

    public static PacketSender2 getInstance() {
        // The first call builds the sender, and every later call returns that same object.
        if (instance == null) {
            instance = new PacketSender2();
        }
        return instance;
    }

    public final void sendPacket54(short imageId) {
        open((byte) 54);
        writeShort(imageId);
        saveAndClose();
        // The waiting status is shown only after the message is closed. Opcodes 55 and 56 do the
        // same with no payload.
        Game.showStatus(Strings.textWaiting);
    }

    public final void sendPacket55() {
        open((byte) 55);
        saveAndClose();
        Game.showStatus(Strings.textWaiting);
    }

    public final void sendPacket56() {
        open((byte) 56);
        saveAndClose();
        Game.showStatus(Strings.textWaiting);
    }

    public final void sendPacket60() {
        open((byte) 60);
        saveAndClose();
    }

    public final void sendPacket61(int i) {
        open((byte) 61);
        writeInt(i);
        saveAndClose();
    }

    public final void sendPacket62(short itemId, byte count, int currency) {
        open((byte) 62);
        // Layout is a short item id, then count and currency each passed to writeByte. An
        // IOException here is ignored, and the message is closed with whatever was written.
        try {
            packet.output().writeShort(itemId);
            packet.output().writeByte(count);
            packet.output().writeByte(currency);
        } catch (IOException ex) {
        }
        saveAndClose();
        // The display is refreshed after the message is closed, not before.
        Game.display.refresh();
    }

    public final void sendPacket63(short nameID) {
        open((byte) 63);
        writeShort(nameID);
        saveAndClose();
    }

    public final void sendPacket64(int plotId, int itemId, int count) {
        open((byte) 64);
        try {
            packet.output().writeInt(plotId);
            packet.output().writeByte(itemId);
            packet.output().writeByte(count);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendPacket65(int farmId, int target, int itemId) {
        open((byte) 65);
        try {
            packet.output().writeInt(farmId);
            packet.output().writeByte(target);
            packet.output().writeShort(itemId);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendHarvest(int farmId, int plot) {
        // Every harvest prints farm id and plot to standard output before opcode 66 is built.
        System.out.println("doHervest: " + farmId + "   " + plot);
        open((byte) 66);
        try {
            packet.output().writeInt(farmId);
            packet.output().writeByte(plot);
        } catch (IOException ex) {
        }
        saveAndClose();
    }

    public final void sendPacket70(int itemIds, int slot) {
        open((byte) 70);
        // Unlike opcodes 62 to 66, this block catches any Exception, not only IOException.
        try {
            packet.output().writeInt(itemIds);
            packet.output().writeByte(slot);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket69(int itemIds) {
        open((byte) 69);
        writeInt(itemIds);
        saveAndClose();
    }

    public final void sendPacket74(int index, int stackid) {
        open((byte) 74);
        try {
            packet.output().writeInt(index);
            packet.output().writeByte(stackid);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket73(int farmId, byte animal) {
        open((byte) 73);
        try {
            packet.output().writeInt(farmId);
            packet.output().writeByte(animal);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket71(ItemInfo itmInf, int index) {
        // Here the refresh happens before open, unlike sendPacket62, which refreshes afterwards.
        Game.display.refresh();
        open((byte) 71);
        try {
            // Only the item's productId is sent, followed by the index; the rest of ItemInfo is
            // not written.
            packet.output().writeByte(itmInf.productId);
            packet.output().writeByte(index);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket72(int ord, int insertIndx) {
        open((byte) 72);
        try {
            packet.output().writeInt(ord);
            packet.output().writeByte(insertIndx);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket75(int index, int id) {
        open((byte) 75);
        try {
            packet.output().writeInt(index);
            packet.output().writeByte(id);
        } catch (Exception e) {
        }
        saveAndClose();
    }

    public final void sendPacket80(int step, int option) {
        open((byte) 80);
        writeByte(step);
        // The option is appended only when step is 1. For example, sendPacket80(1, 3) writes step
        // 1 then 3, while sendPacket80(0, 3) writes only 0 and ignores the option. Opcodes 81, 90
        // and 94 follow the same rule.
        if (step == 1) {
            writeByte(option);
        }
        saveAndClose();
    }

    public final void sendPacket81(int step, int option) {
        open((byte) 81);
        writeByte(step);
        if (step == 1) {
            writeByte(option);
        }
        saveAndClose();
    }

    public final void sendPacket82(short itemId) {
        open((byte) 82);
        writeShort(itemId);
        saveAndClose();
    }

    public final void sendPacket84(int step) {
        open((byte) 84);
        writeByte(step);
        saveAndClose();
    }

    public final void sendPacket86(int itemId) {
        open((byte) 86);
        writeByte(itemId);
        saveAndClose();
    }

    public final void sendPacket90(int step, int option) {
        open((byte) 90);
        writeByte(step);
        if (step == 1) {
            writeByte(option);
        }
        saveAndClose();
    }

    public final void sendPacket94(int step, int option) {
        open((byte) 94);
        writeByte(step);
        if (step == 1) {
            writeByte(option);
        }
        saveAndClose();
    }

    public final void sendPacket91(short recipeId) {
        // The dialog is closed before the recipe message is opened.
        Game.closeDialog();
        open((byte) 91);
        writeShort(recipeId);
        saveAndClose();
    }

    public final void sendPacket93(int step) {
        open((byte) 93);
        writeByte(step);
        saveAndClose();
    }

    public final void sendPacket96() {
        open((byte) 96);
        // The payload is always the single value 0, whatever the caller's state.
        writeByte(0);
        saveAndClose();
    }

    // House editor: -74 moves an object (from 0, 0 = places it), -67 saves the tiles (mode 0 save, 1 retry),
    // -46 a message to the owner, -65 visits a player's house, -88 the shop items, -75 answers a request
    public final void sendObjectMove(int type, int fromX, int fromY, int toX, int toY, int orientation) {
        open((byte) -74);
        writeShort(type);
        // Source coordinates come before destination, and orientation is last.
        writeByte(fromX);
        writeByte(fromY);
        writeByte(toX);
        writeByte(toY);
        writeByte(orientation);
        saveAndClose();
    }

    public final void sendTiles(short[] tiles, int mode) {
        open((byte) -67);
        writeByte(mode);
        // The tile count is written as a short after the mode, then one byte-sized field per tile.
        // An empty array sends just the mode and a zero count.
        writeShort(tiles.length);
        for (int i = 0; i < tiles.length; i++) {
            writeByte(tiles[i]);
        }
        saveAndClose();
    }

    public final void sendMessage(String text, int to, int kind) {
        open((byte) -46);
        // Text comes first, then the recipient id as an int and the kind as a byte.
        writeUtf(text);
        writeInt(to);
        writeByte(kind);
        saveAndClose();
    }

    public final void visitPlayer(int id) {
        open((byte) -65);
        writeInt(id);
        saveAndClose();
    }

    public final void requestCards(int page) {
        open((byte) -88);
        // Only the page number is sent; the shop items come back in whatever reply the receiver
        // produces.
        writeByte(page);
        saveAndClose();
    }

    public final void resumeRequest(int requestId) {
        open((byte) -75);
        writeInt(requestId);
        saveAndClose();
    }
}
