package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

// The player's city menu, which the map's right soft key opens
public class ActionMenu extends BaseScreen {
    // Set when the bag shown came from this menu: after a drop it is asked for again
    public boolean pendingRefresh;
    private static ActionMenu instance;

    public static ActionMenu getInstance() {
        if (instance == null)
            instance = new ActionMenu();
        return instance;
    }

    // The player's bag, his info, the shop, the world map, his friends, the top-up, the lucky wheel
    public void open() {
        Vector v = new Vector();
        // The command kinds 1 to 7 are handled by onNavigate.
        v.addElement(new Action(Strings.bagLabel, 1, this));
        v.addElement(new Action(Strings.playerInfo, 2, this));
        v.addElement(new Action(Strings.shop, 3, this));
        v.addElement(new Action(Strings.MAP_TITLE, 4, this));
        v.addElement(new Action(Strings.friendsLabel, 5, this));
        v.addElement(new Action(Strings.listTitles[0], 6, this));
        v.addElement(new Action(Strings.wheelLabel, 7, this));
        ListMenu.getInstance().show(v, 0);
    }

    public void onNavigate(int kind) {
        Server s = Server.getInstance();
        if (kind == 1) {
            // This is set before the request, so the answer finds it set.
            pendingRefresh = true;
            requestBag();
        } else if (kind == 2) {
            // 34 [id]: the player's info, answered by 34
            s.open((byte) 34);
            s.writeInt(GameMidlet.current.id);
            s.saveAndClose();
        } else if (kind == 3) {
            ShopScreen.getInstance().openShop(ShopScreen.rootTitle);
        } else if (kind == 7) {
            // The city's lucky wheel (wheel 1), over the map and its avatars
            WheelScreen.getInstance().show(CityMapScreen.getInstance(), (short) 1);
        } else if (kind == 6) {
            requestTopUp();
        } else if (kind == 5) {
            // The friends (the friend list, -101): choosing one runs command 7 on the city
            RosterPanel.getInstance().rebuild();
            ListMenu.getInstance().show(RosterPanel.getInstance().items, 0);
        } else {
            // -92: the world map, answered by -92
            s.open((byte) -92);
            s.saveAndClose();
        }
        // The key that picked the entry does not also act on the screen that opens.
        Game.clearInput();
    }

    // -79: the ways to top up, answered by -79 (the list opens then)
    public static void requestTopUp() {
        Server.getInstance().open((byte) -79);
        Server.getInstance().saveAndClose();
    }

    public static void requestBag() {
        InventoryScreen.getInstance().request();
    }
}
