package unnamed;

import java.io.IOException;

// Sends the requests of a game table; each packet starts with the room and the table number
public final class Network2 extends PacketSender {
    // Tien Len: 21 [n][cards] plays the cards, 49 passes the turn
    public void send(byte[] cards) {
        begin(21);
        writeByte2(cards.length);
        for (int i = 0; i < cards.length; i++) {
            writeByte2(cards[i]);
        }
        saveAndClose();
    }

    public void flush() {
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
        writeByte2(WorldScreen.points);
        writeByte2(WorldScreen.bonus);
    }

    // Starts a packet with only the room and table (15 leave, 20 start); saveAndClose sends it
    public void sendCode(byte type) throws IOException {
        open(type);
        stream.output().writeByte(WorldScreen.points);
        stream.output().writeByte(WorldScreen.bonus);
    }

    // Asks for the tables of a room
    public void sendPoints(byte room) {
        open((byte) 7);
        writeByte2(room);
        saveAndClose();
    }

    public void sendChat(String text) {
        begin(9);
        writeUtf(text);
        saveAndClose();
    }

    // Sends a player out of the table
    public void sendTarget(int playerId) {
        begin(12);
        writeInt2(playerId);
        saveAndClose();
    }

    public void sendReady(boolean ready) {
        begin(16);
        writeByte2(ready ? 1 : 0);
        saveAndClose();
    }

    // The table's new name
    public void sendText(String text) {
        begin(18);
        writeUtf(text);
        saveAndClose();
    }

    // The stake of the table
    public void sendRoomId(int stake) {
        begin(19);
        writeInt2(stake);
        saveAndClose();
    }

    // Hands the table to that player
    public void sendOwner(int playerId) {
        begin(14);
        writeInt2(playerId);
        saveAndClose();
    }

    // The difficulty of the computer player
    public void sendSeat(int level) {
        begin(22);
        writeByte2(level);
        saveAndClose();
    }
}
