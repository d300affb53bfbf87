package unnamed;

// Sends the requests of the map the player is on
public final class Server extends PacketSender {

    private static Server instance;

    public static Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    // 77 [text]: a chat line, which the server hands on as 77 [character id][text]
    public void sendChat(String text) {
        open((byte) 77);
        writeUtf(text);
        saveAndClose();
    }
}
