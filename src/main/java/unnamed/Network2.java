package unnamed;

import java.io.IOException;

// Sends the requests of a game table; each packet starts with the room and the table number
public final class Network2 extends PacketSender {
    // Tien Len: 21 [n][cards] plays the cards, 49 passes the turn
    public void sendCards(byte[] cards) {
        begin(21);
        // The count comes first so the server knows how many card bytes follow. It must fit in one
        // byte.
        writeByte(cards.length);
        for (int i = 0; i < cards.length; i++) {
            writeByte(cards[i]);
        }
        saveAndClose();
    }

    public void sendPass() {
        begin(49);
        saveAndClose();
    }

    private static Network2 instance;

    public static Network2 getInstance() {
        if (instance == null) {
            instance = new Network2();
        }
        return instance;
    }

    private void begin(int type) {
        open((byte) type);
        // Every table request depends on room then table coming first, in that order.
        writeByte(WorldScreen.roomId);
        writeByte(WorldScreen.tableId);
    }

    // Starts a packet with only the room and table (15 leave, 20 start); saveAndClose sends it
    public void openTablePacket(byte type) throws IOException {
        // This writes to the packet's stream directly, which can throw IOException, unlike begin.
        // The caller adds any body and must call saveAndClose.
        open(type);
        packet.output().writeByte(WorldScreen.roomId);
        packet.output().writeByte(WorldScreen.tableId);
    }

    // Asks for the tables of a room
    public void requestTables(byte room) {
        // Asking for tables is not tied to a table, so it has no room and table prefix.
        open((byte) 7);
        writeByte(room);
        saveAndClose();
    }

    public void sendChat(String text) {
        begin(9);
        writeUtf(text);
        saveAndClose();
    }

    // Sends a player out of the table
    public void sendKick(int playerId) {
        begin(12);
        writeInt(playerId);
        saveAndClose();
    }

    public void sendReady(boolean ready) {
        begin(16);
        // ready goes out as 1 or 0.
        writeByte(ready ? 1 : 0);
        saveAndClose();
    }

    // The table's new name
    public void sendTableName(String text) {
        begin(18);
        writeUtf(text);
        saveAndClose();
    }

    // The stake of the table
    public void sendStake(int stake) {
        begin(19);
        writeInt(stake);
        saveAndClose();
    }

    // Hands the table to that player
    public void sendOwner(int playerId) {
        begin(14);
        writeInt(playerId);
        saveAndClose();
    }

    // The difficulty of the computer player
    public void sendDifficulty(int difficulty) {
        begin(22);
        writeByte(difficulty);
        saveAndClose();
    }
}
