/*
 * Serves two lists from one singleton: the shop menus the server sends, and a selectable list of
 * names from the `visible` avatars. openShop first looks up `shopCache` by menu id. On a hit,
 * loadShop parses the bytes into Actions and hands them to ListMenu. On a miss, it sends a -81
 * request. A picked entry comes back through onNavigate, which opens the next menu id, or returns
 * to `parent` for kind 0. The avatar list is drawn by layout and paint and moved by onTick, which
 * all read `visible`, so `visible` must be set before any of them runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The shop menus the server sends (-81: [byte n]{[UTF label][UTF id of the next menu]}, a picked entry asks for its id),
// and the list of the players in the house
public final class ShopScreen extends GameScreen {
    // The title of the shop's first menu
    public static String rootTitle = Strings.shop;
    // The accounts of another kind (variant) do not get the shop's extra entry
    public static boolean isLocked(ShopScreen s) {
        return Game.variant != 0;
    }
    private static ShopScreen instance;
    /**
     * Keyed by menu id, holding the raw menu bytes that loadShop parses; openShop only reads it.
     */
    public static Hashtable shopCache = new Hashtable();
    public static String currentShopId;
    public static Vector avatars, visible;
    public static boolean needsReload;
    public static int state;
    public GameScreen parent;
    private String[] shopIds;
    private int selected, x, y, w, rowH;

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }

    /**
     * Linear search that returns the first avatar with a matching id, or null when `avatars` is
     * null or holds no match.
     */
    public static Avatar findAvatar(int id) {
        for (int i = 0; avatars != null && i < avatars.size(); i++) {
            Avatar a = (Avatar) avatars.elementAt(i);
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    // Shows a cached menu, or asks the server for it
    public void openShop(String id) {
        currentShopId = id;
        byte[] data = (byte[]) shopCache.get(id);
        if (data != null) {
            loadShop(data, id);
        } else {
            // On a cache miss, nothing is shown yet: only the -81 request carrying the id is sent.
            PacketSender s = Navigator.getInstance();
            s.open((byte) -81);
            s.writeUtf(id);
            s.saveAndClose();
        }
    }

    public void loadShop(byte[] data, String id) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Vector v = new Vector();
        try {
            // The count is a signed byte, so a menu holds 0 to 127 entries.
            shopIds = new String[in.readByte()];
            for (int i = 0; i < shopIds.length; i++) {
                // Entry kinds start at 1, leaving 0 for the back action set in onShow; onNavigate
                // subtracts 1 to find the matching id.
                v.addElement(new Action(in.readUTF(), i + 1, this));
                shopIds[i] = in.readUTF();
            }
        } catch (IOException e) {
            // If the data ends early, the entries read before the failure are still shown.
            e.printStackTrace();
        }
        ListMenu.getInstance().show(v, 0);
    }

    public void onNavigate(int kind) {
        if (kind > 0) {
            // For example, kind 3 opens shopIds[2].
            openShop(shopIds[kind - 1]);
        } else {
            parent.show();
        }
    }

    public void onShow() {
        // When re-shown from itself, it keeps the earlier parent, so back still returns to the
        // screen the shop was opened from.
        if (Game.currentScreen != this) {
            parent = (GameScreen) Game.currentScreen;
        }
        backTarget = new Action(Strings.backLabel, 0, this);
        show();
    }

    public void refresh() {
        selected = 0;
    }

    public void layout() {
        rowH = Game.font.getHeight() + 4;
        w = Game.screenWidth * 2 / 3;
        x = (Game.screenWidth - w) / 2;
        // Centres the rows vertically: for example, a height of 320, rowH of 16 and 5 names give y
        // = (320 - 80) / 2 = 120.
        y = (Game.screenHeight - rowH * visible.size()) / 2;
    }

    public void onTick() {
        int n = visible.size();
        if (Game.isKeyPressed(2)) {
            // Adding n - 1 instead of subtracting 1 keeps the value non-negative, so 0 wraps to n
            // - 1. With n = 4, 0 becomes 3. `visible` must not be empty here, because n = 0 would
            // divide by zero.
            selected = (selected + n - 1) % n;
        } else if (Game.isKeyPressed(8)) {
            selected = (selected + 1) % n;
        }
        super.onTick();
    }

    public void paint(Graphics g) {
        Game.drawBackground(g);
        // The panel extends 2 pixels past the rows on every side.
        Game.ui.drawPanel(g, x - 2, y - 2, w + 4, rowH * visible.size() + 4);
        for (int i = 0; i < visible.size(); i++) {
            if (i == selected) {
                g.setColor(0xff8000);
                g.fillRect(x, y + i * rowH, w, rowH);
            }
            Game.font.drawText(g, ((Avatar) visible.elementAt(i)).name, Game.centerX, y + i * rowH + 2, 2);
        }
        super.paint(g);
    }
}
