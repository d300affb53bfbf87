package unnamed;

// Sends the bag's gifts to another player (-39)
public final class ActionSender extends PacketSender {
    // -39 [player][slot][count]: gives count of the item in that slot of the bag to the player
    public void sendGift(int playerId, int slot, int count) {
        open((byte) -39);
        writeInt(playerId);
        // The slot and the count are sent as one byte each.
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
}
