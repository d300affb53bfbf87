package unnamed;

// Sends the requests of the map the player is on
public final class Server extends PacketSender {
    // [type][slot]: the slot chosen in the grid picker for the map's request type
    public void send(byte type, int slot) {
        open(type);
        // The slot goes out as one byte.
        writeByte(slot);
        saveAndClose();
    }
    // -101 [id][block]: takes that player off the roster; the server answers -101 [0][id]
    public void sendRemove(int id, boolean block) {
        open((byte) -101);
        writeInt(id);
        // block goes out as 1 or 0.
        writeByte(block ? 1 : 0);
        saveAndClose();
    }
    // -68 [character][sprite][state]: the state (1, 2) a character takes with that sprite
    public void sendState(int charId, int spriteId, int state) {
        open((byte) -68);
        writeInt(charId);
        // The sprite goes out as a short and the state as a byte.
        writeShort(spriteId);
        writeByte(state);
        saveAndClose();
    }

    private static Server instance;

    /**
     * There is one shared sender, made on first use.
     */
    public static Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    // 77 [text]: a chat line, which the server hands on as 77 [character id][text]
    public void sendChat(String text) {
        // Chat is sent without the character id. The server adds it when passing the line on.
        open((byte) 77);
        writeUtf(text);
        saveAndClose();
    }
}
