package unnamed;

// The map's sender under the name its callers use: its requests are MenuPacketSender's
public final class ActionSender extends PacketSender {
    // -39 [player][slot][count]: gives count of the item in that slot of the bag to the player
    public void sendPacketTo(int playerId, int slot, int count) {
        open((byte) -39);
        writeInt(playerId);
        writeByte(slot);
        writeByte(count);
        saveAndClose();
    }
    private static ActionSender instance;

    public static ActionSender getInstance() {
        if (instance == null) {
            instance = new ActionSender();
        }
        return instance;
    }

    // The map requests live in MenuPacketSender: -11 sendMove, -70 sendCount, -84 sendSlot
    public void sendMove() {
        MenuPacketSender.getInstance().sendMove();
    }

    public void sendRefreshTo(int id) {
        MenuPacketSender.getInstance().sendCount(id);
    }

    public void sendStatus(int animId) {
        MenuPacketSender.getInstance().sendSlot((short) animId);
    }
}
