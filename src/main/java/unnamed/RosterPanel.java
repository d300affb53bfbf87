package unnamed;

import java.util.Vector;

// The entries of the player's friend list (CityMapScreen.friendList) as menu entries: command 7 with the entry's index
public final class RosterPanel {
    private static RosterPanel instance;
    public Vector items = new Vector();

    public static RosterPanel getInstance() {
        if (instance == null) {
            instance = new RosterPanel();
        }
        return instance;
    }

    public void rebuild() {
        // Clearing first makes update rebuild every entry. Use this when friends were removed or
        // reordered.
        items.removeAllElements();
        update();
    }

    public void update() {
        // Only friends past the entries already held are added. Changes to earlier entries need
        // rebuild.
        for (int i = items.size(); i < CityMapScreen.friendList.size(); i++) {
            items.addElement(new Action(((RosterEntry) CityMapScreen.friendList.elementAt(i)).name, 7, i));
        }
    }
}
