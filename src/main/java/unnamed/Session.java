package unnamed;

// The player's session: the title screen, and the account that logs in
public final class Session {

    private static Session instance;

    public static BaseScreen titleScreen;

    public TextInput account;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }
}
