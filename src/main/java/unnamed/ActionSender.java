package unnamed;

import main.GameMidlet;

// Sends the player's requests on the map: enter with his id (-11), a character's status (-70), an animation (-84)
public final class ActionSender extends PacketSender {
    private static ActionSender instance;

    public static ActionSender getInstance() {
        if (instance == null) {
            instance = new ActionSender();
        }
        return instance;
    }

    public void sendMove() {
        open((byte) -11);
        writeInt2(((MovingSprite2) GameMidlet.current).level);
        saveAndClose();
    }

    public void sendRefreshTo(int id) {
        open((byte) -70);
        writeInt2(id);
        saveAndClose();
    }

    public void sendStatus(int animId) {
        open((byte) -84);
        writeByte2(animId);
        saveAndClose();
    }
}
