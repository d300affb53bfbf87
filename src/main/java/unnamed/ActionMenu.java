package unnamed;

// The menu of actions on an avatar of the map
public class ActionMenu extends BaseScreen {
    private static ActionMenu instance;

    public static ActionMenu getInstance() {
        if (instance == null)
            instance = new ActionMenu();
        return instance;
    }
}
