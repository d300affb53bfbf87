package unnamed;

import java.util.Vector;

// The player's farm data: the cards held, and the action waiting for the server's answer
public class GameData {

    public static Vector cards = new Vector();

    public static int userId;

    public byte pendingAction;

    public int pendingItem;

    // the animal the pending action is for
    public Animal animal;

    public static void setPending(GameData data, byte action, int itemId) {
        data.pendingAction = action;
        data.pendingItem = itemId;
    }
}
