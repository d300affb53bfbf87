package unnamed;

import main.GameMidlet;

// Sends the requests that move the player between the game's screens, the login first
public final class Navigator extends PacketSender {
    // -37 [give 1 / sell 0][player][item]: gives the item to that player, or sells it
    public void giveOrSell(int give, int playerId, short item) {
        // give is sent as one byte: 1 gives the item, 0 sells it.
        open((byte) -37);
        writeByte(give);
        writeInt(playerId);
        writeShort(item);
        saveAndClose();
    }
    // A packet that is its own sender: open, writeUtf, saveAndClose
    public static Packet newPacket() { return new Packet((byte) 0); }
    // -36 [item][kind]: throws the item away (0) or takes it off (1); the server answers -36
    public void sendAction(int item, int kind) {
        open((byte) -36);
        writeShort(item);
        writeByte(kind);
        saveAndClose();
    }

    private static Navigator instance;

    // The page the player is on: 0 the title
    public int page;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void setPage(int page) {
        this.page = page;
    }

    // Connects to the server and sends the login: -2 [account][password]
    public void submit(String account, String password) {
        // The connection is made before the login body is queued. The login is the first request
        // on it.
        Factory.getInstance().connect(GameMidlet.serverUrl);
        open((byte) -2);
        writeUtf(account);
        writeUtf(password);
        saveAndClose();
        // page is set to 1 as soon as the login is queued, before any answer comes back.
        page = 1;
    }

    // Asks the server to switch to mode (9 the city or the game hub, 3 the games); it answers with -1
    public void goTo(int mode) {
        open((byte) -1);
        writeByte(mode);
        saveAndClose();
    }

    // Asks to open screen id (a link's screen, or the player's own table when given his id)
    public void openScreen(int id) {
        open((byte) -31);
        writeInt(id);
        saveAndClose();
    }

    // Asks to go to map place (25 the farm) of player ownerId (0 the player's own)
    public void openPlace(int place, int ownerId) {
        open((byte) -32);
        writeByte(place);
        writeInt(ownerId);
        saveAndClose();
    }

    // Asks for page code (1 the rankings, 3 the help, 6 a visit), with its text if any
    public void navigateTo(byte code, String text) {
        open((byte) -30);
        writeByte(code);
        // The text is written only when it is non-null. The server must tell from the code alone
        // whether text follows.
        if (text != null) {
            writeUtf(text);
        }
        saveAndClose();
    }

    // The answer to an NPC's speech or menu: -60 [npc][choice][the text typed]
    public void navigateTo(int npcId, byte choice, String text) {
        open((byte) -60);
        writeInt(npcId);
        writeByte(choice);
        writeUtf(text);
        saveAndClose();
    }

    // Spins the lucky wheel wheelId with the strength of the pull: -64 [wheel][strength]; the server answers -64
    public void spinWheel(short wheelId, int strength) {
        open((byte) -64);
        writeShort(wheelId);
        // The strength goes out as a short, so it must fit in 16 bits.
        writeShort(strength);
        saveAndClose();
    }

    // OK on the server's questions -53 and -90: the same type back with the answer
    public void answer53(int answer) {
        open((byte) -53);
        writeByte(answer);
        saveAndClose();
    }

    public void answer90(int answer) {
        open((byte) -90);
        writeByte(answer);
        saveAndClose();
    }
}
