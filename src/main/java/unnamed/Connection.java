package unnamed;

// Sends the requests of the room list: join a table, leave the room, quit the game
public final class Connection extends PacketSender {
    // 17: the dealt hand has arrived
    public void sendReady() {
        // 17 has no body, only its type.
        open((byte) 17);
        saveAndClose();
    }

    private static Connection instance;

    /**
     * One sender shared by the room list, made on first use.
     */
    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    // Joins table number id of the room
    public void sendChoice(byte id) {
        // The id is the table's number within the room.
        open((byte) 8);
        writeByte(id);
        saveAndClose();
    }

    public void leaveRoom() {
        open((byte) 10);
        saveAndClose();
    }

    public void logout() {
        open((byte) 11);
        saveAndClose();
    }
}
