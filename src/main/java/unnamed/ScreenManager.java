package unnamed;

// The moves the map's actions ask for: to a map place, or a character's state with a sprite (Server.sendState)
public final class ScreenManager {
    private static ScreenManager instance;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    // To map place of owner (-1 the player's own)
    public void show(int place, int owner) {
        Navigator.getInstance().openPlace(place, owner);
    }

    public void show(int charId, int spriteId, int state) {
        Server.getInstance().sendState(charId, spriteId, state);
    }
}
