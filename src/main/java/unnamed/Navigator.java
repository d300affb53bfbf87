package unnamed;

import main.GameMidlet;

// Sends the requests that move the player between the game's screens, the login first
public final class Navigator extends PacketSender {

    private static Navigator instance;

    // The page the player is on: 0 the title
    public int page;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public static PacketSender getSender() {
        return getInstance();
    }

    public void setPage(int page) {
        this.page = page;
    }

    // Connects to the server and sends the login: -2 [account][password]
    public void submit(String account, String password) {
        Factory.getInstance().connect(GameMidlet.serverUrl);
        open((byte) -2);
        writeUtf(account);
        writeUtf(password);
        saveAndClose();
        page = 1;
    }
}
