package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

// The city map screen
public class CityMapScreen extends GameScreen implements Drawable {
    // The request that the map's slot picker answers
    public static byte mapCode;
    // The player's look with that item on, shown while the item is chosen
    public static Avatar fitting;

    public static void copyWithItem(SpriteObject item) {
        // A new list of the same items, so equipping the item leaves the player's own list alone.
        fitting = new Avatar();
        fitting.items = new Vector();
        for (int i = 0; i < GameMidlet.current.items.size(); i++)
            fitting.items.addElement(GameMidlet.current.items.elementAt(i));
        fitting.equipItem(new ItemSlot(item.itemId));
    }
    // The player's money
    public static String getStatusText() {
        // stats[2] holds the money.
        return Strings.TEXT_COINS + Game.formatPrice(GameMidlet.current.stats[2], 0, false);
    }
    // Back to the title: the city is built again on the next entry
    public static void resetState() { instance = null; }
    // [type]: a request without a body (101 keeps the player online)
    public static void sendCommand(int type) {
        Server s = Server.getInstance();
        // Types must fit a byte.
        s.open((byte) type);
        s.saveAndClose();
    }
    // -48 [item]: uses the item, or puts it on; the server answers -24 (used) or -48 (worn)
    public static void useItemType(SpriteObject item) {
        Server s = Server.getInstance();
        s.open((byte) -48);
        s.writeShort(item.itemId);
        s.saveAndClose();
    }
    public static Vector effects = new Vector(), friendList = new Vector(), rosterList = new Vector();
    public static boolean inTransition;
    public boolean mapReady;
    // Asked for while the map was not ready: a game (action), a character, a room to join, a request
    public static int pendingAction = -1, pendingCharId = -1, pendingJoinId = -1, pendingRequest = -1, themeId;
    // The map the player goes back to
    public static int returnMapId = 9;
    // The game the hub chose (0-3)
    public static byte actionCode;
    public static int groomId = -1, brideId = -1;
    public static boolean weddingInProgress, mapLoaded, useAltScore;
    public static String mapName;
    public static Image cursorIcon;
    // The guide character of the help panels
    public static Avatar guide;
    public static MovingSprite2 selectedCharacter;
    // Menu entries: the chat bar (keypad phones), home, the city menu
    public Action chatAction = new Action(Strings.CHAT_TITLE, 2, this), homeAction = new Action(Strings.MENU_HOME, 1, this), optionsAction = new Action(Strings.menuLabel, 3, this);

    /**
     * One screen until resetState clears it.
     */
    static CityMapScreen instance;

    static {
        try {
            cursorIcon = Image.createImage("/cursor.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CityMapScreen getInstance() {
        if (instance == null) {
            instance = new CityMapScreen();
        }
        return instance;
    }

    // Asks the server for the map to stand on; it answers 50
    public void loadMap() {
        Navigator.getInstance().openPlace(returnMapId, -1);
    }

    // 50: the map, where the player stands and the others on it
    public void startRound(byte map, byte zone, short x, short y, Vector party, Vector regions, Vector objects) {
        returnMapId = map;
        Game.scene.setMap(map);
        // Both lists are cleared before the player is put back, so no one from the last map stays.
        Board.objects.removeAllElements();
        Board.animals.removeAllElements(); // the farm's, left there
        Avatar me = GameMidlet.current;
        // The position is set before registering, so the sort places the player right.
        me.setTarget(x, y);
        Board.registerAvatar(me);
        for (int i = 0; i < party.size(); i++)
            if (party.elementAt(i) instanceof Avatar)
                addCharacter((Avatar) party.elementAt(i));
            else // the things lying on the map, which readPartyList puts after the avatars
                Board.objects.addElement(party.elementAt(i));
        // addObjects also sorts, which places the party's things added unsorted above.
        addObjects(objects);
        mapLoaded = true;
        // the place is reached: a leave's "loading" ends (the house's Thoát)
        Game.hideLoading();
        show();
        ScrollCamera.getInstance().updateBounds(map);
    }

    // The camera follows the player
    public void onEnter() {
        super.onEnter();
        ScrollCamera.getInstance().target = GameMidlet.current;
        refreshMenu();
    }

    // The right soft key opens the city menu
    public void refreshMenu() {
        menuTarget = optionsAction;
    }

    // -93: the tiles of the map sent by the server
    public void loadMapData(byte[] tiles, byte map, byte format, byte id, Image tileImage, short[] npcs, Vector regions, Vector objects) {
        try {
            Board.load(tiles, map, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        addObjects(objects);
    }

    // The things standing on the map (readMapObjects), if sent
    private static void addObjects(Vector objects) {
        // Null objects add nothing; the list is still sorted.
        for (int i = 0; objects != null && i < objects.size(); i++)
            Board.objects.addElement(objects.elementAt(i));
        Board.sortObjects(Board.objects);
    }

    public static void addCharacter(Avatar a) {
        // A character sent again replaces the old one, which leaves with its pet.
        Avatar old = Board.findAvatarById(a.id);
        if (old != null)
            Board.remove(old);
        Board.registerAvatar(a);
    }

    // It walks off and is taken away when it stops
    public static void removeCharacter(int id) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.leaving = true;
    }

    // 76: another's move, queued behind its earlier ones
    public void moveCharacter(int id, short x, short y, byte facing, short climb) {
        Avatar a = Board.findAvatarById(id);
        // The player's own moves are not taken from the server.
        if (a == null || a == GameMidlet.current)
            return;
        Bounds b = new Bounds(x, y, facing);
        b.climb = climb;
        a.moveQueue.addElement(b);
    }

    // 77: what a character says, in a bubble over it
    public void showSpeech(int id, String text) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.addSpeech(60, text, (byte) 0);
    }

    // -99: the characters on the map now
    public void applyStateSync(byte flags, Vector characters, Vector regions, Vector objects) {
        for (int i = 0; i < characters.size(); i++)
            addCharacter((Avatar) characters.elementAt(i));
    }

    // -70
    public void setCharStatus(int id, byte status) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.extraIcon = status;
    }

    // -48: the character puts the item on
    public void useOrEquip(int id, short item) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.equipItem(new ItemSlot(item));
    }

    // -36: the character takes the item off
    public void removeItem(int id, short item) {
        Avatar a = Board.findAvatarById(id);
        for (int i = 0; a != null && i < a.items.size(); i++)
            if (((ItemSlot) a.items.elementAt(i)).item == item)
                a.items.removeElementAt(i--);
    }

    public void showInfo(boolean remove, String text) {
        Game.showMessage(text);
    }

    // -21: a message from another player
    public void showMessageBox(Avatar from, String label) {
        Game.showMessage(label + ": " + from.text);
    }

    // -24: the count of the item left; the bag keeps it (none left: the item goes) and its grid shows it at once
    public void onItemUsed(short item, int amount, byte result, String text) {
        Vector[] tabs = InventoryScreen.getInstance().tabs;
        for (int t = 0; t < tabs.length; t++)
            for (int i = 0; i < tabs[t].size(); i++) {
                ItemSlot slot = (ItemSlot) tabs[t].elementAt(i);
                // Every slot of the item gets the count, cut to a byte; it stays only while the
                // count is 1-127.
                if (slot.item == item && (slot.count = (byte) amount) <= 0)
                    tabs[t].removeElementAt(i--);
            }
        // The grid is rebuilt only while it is showing.
        if (Game.currentScreen == ItemGridScreen.getInstance())
            InventoryScreen.getInstance().reload();
        Game.showMessage(text);
    }

    // Back from a game: the player goes to the map again
    public void cancelPending() {
        pendingAction = -1;
        loadMap();
    }

    // Leaves the house editor: asks for the city, as the editor's leave notice does (53)
    public void close() {
        Game.closeMenu();
        MapEditor.getInstance().onCommand(53, 0);
    }

    // -85: the expressions the character takes, one after the other
    public void setExpressions(int id, Vector events) {
        Avatar a = Board.findAvatarById(id);
        if (a != null) {
            a.expressionQueue = events;
            // The queue starts again from its first expression.
            a.queueTick = 0;
        }
    }

    // -82: the character jumps for a while
    public void setJumpTimer(int id, short timer) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.jumpTimer = timer;
    }

    // The music of the map (track ids are map ids)
    public void playMapMusic() {
        Game.soundPlayer.playTrack(Board.mapId);
    }

    // 93: the couple whose wedding is on
    public void startWedding(int groom, int bride) {
        groomId = groom;
        brideId = bride;
        weddingInProgress = true;
    }

    // -78, -49: a list to pick from; the pick (command 10 + index) goes back as -78 [index]
    public void showItemChoices(byte mode, byte slots, String title, short[] items, int first, String[] names, String[] labels) {
        Vector v = new Vector();
        for (int i = 0; items != null && i < items.length; i++)
            v.addElement(new Action(names != null ? names[i] : String.valueOf(items[i]), 10 + i, this));
        Game.showDialog(title, v);
    }

    // -77: an NPC's options; the pick goes back as -78 [index]
    public void showOptions(int npcId, byte kind, String title, String[] options) {
        Vector v = new Vector();
        for (int i = 0; i < options.length; i++)
            v.addElement(new Action(options[i], 10 + i, this));
        Game.showDialog(title, v);
    }

    // 59: an NPC's question (a text, or an item and its amount); OK answers -78 [0]
    public void onPrompt(int time, int id, short icon, String title, short amount) {
        Vector v = new Vector();
        v.addElement(new Action(Strings.okLabel, 10, this));
        // Close runs command -1, which sends nothing.
        v.addElement(new Action(Strings.closeLabel, -1));
        // Icon -1 means the title is plain text.
        Game.showDialog(icon == -1 ? title : ItemRegistry.getItem(icon).label + " x" + amount, v);
    }

    // -84 kind 0: a map trigger, kept with the running effects
    public void addTrigger(Trigger t) {
        effects.addElement(t);
    }

    // -68: the state (sit, lie...) a character takes
    public void updateState(byte state, int id) {
        Avatar a = Board.findAvatarById(id);
        if (a != null)
            a.state = state;
    }

    // 57: the animation (a particle effect) played when the character is on the map
    public static void playParticleEffect(int id, byte kind) {
        if (Board.findAvatarById(id) != null)
            Game.effects.addElement(new ParticleEffect(kind));
    }

    // 60: the parts the player's avatar now wears
    public void setOutfit(int[] parts) {
        for (int i = 0; i < parts.length; i++)
            GameMidlet.current.equipItem(new ItemSlot((short) parts[i]));
    }

    // -38: the quest icon beside the player's name (-1: none) and the time left
    public void onQuestStart(short icon, int time) {
        GameMidlet.current.leftIcon = icon;
        // The time is kept as a short.
        GameMidlet.midlet.timeLeft = (short) time;
    }

    // 89: an object put on the map (drawn as item)
    public static void placeObject(byte layer, int owner, short x, int id, short y, short item) {
        MapObject o = new MapObject(layer, x, y, id, item);
        o.kind = item;
        // A map object is one tile wide.
        o.width = Board.tileSize;
        Board.objects.addElement(o);
        Board.sortObjects(Board.objects);
    }

    // 89: the object goes to the character
    public static void moveObject(int id, int target) {
        Avatar a = Board.findAvatarById(target);
        for (int i = 0; a != null && i < Board.objects.size(); i++) {
            Object o = Board.objects.elementAt(i);
            // Ids are matched in their low 16 bits.
            if (o instanceof MapObject && ((MapObject) o).spriteId == (short) id) {
                ((MapObject) o).x = a.x;
                ((MapObject) o).y = a.y;
                Board.sortObjects(Board.objects);
                return;
            }
        }
    }

    // -47: the player's bag (items with their counts), shown by tab in the item grid
    public void onListLoaded(Vector slots) {
        InventoryScreen.getInstance().open(slots);
    }

    // -83: the gifts (name and count) in a list
    public void showGiftList(Vector gifts) {
        Vector v = new Vector();
        for (int i = 0; i < gifts.size(); i++) {
            RosterEntry e = (RosterEntry) gifts.elementAt(i);
            v.addElement(new Action(e.name + " x" + e.value, -1));
        }
        ListMenu.getInstance().show(v, 0);
    }

    // -22: a player's profile (the player's own attributes are kept), with the partner if any
    public void showProfile(int id, TradeInfo info, Avatar partner, String place, short icon, byte gender, byte level, String msg, short count, String since) {
        if (id == GameMidlet.current.id)
            GameMidlet.stats = info;
        int[] values = {info.level, info.rank, info.stamina, info.mana, info.agility, info.luck, info.charm};
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < values.length; i++)
            b.append(i > 0 ? "\n" : "").append(Strings.profileLabels[i]).append(values[i]);
        if (partner != null) {
            b.append('\n').append(Strings.partnerLabel).append(partner.name).append(' ').append(place).append(' ').append(level).append('\n').append(msg);
            // A count of -1 means none to show.
            if (count != -1)
                b.append('\n').append(count).append(' ').append(since);
        }
        Game.showMessage(b.toString());
    }

    // Grid cells of item slots: name and count; picking one runs command kind with its index
    public Vector buildList(Vector slots, int owner, int kind) {
        Vector v = new Vector();
        for (int i = 0; i < slots.size(); i++) {
            ItemSlot s = (ItemSlot) slots.elementAt(i);
            v.addElement(new Action(s.label + " x" + s.count, kind, i));
        }
        return v;
    }

    // The soft key that runs command kind on the grid
    public Action createAction(Vector items, int kind, int slot, boolean locked) {
        return new Action(Strings.chooseText, kind, slot);
    }

    // 58: a request; OK accepts it (-75 [id])
    public void onRequest(int time, int id, short icon, String title, int amount, byte kind) {
        Game.showDialog(icon == -1 ? title : Strings.requestTitle, new RequestAction(id));
    }

    // Keys move the player; a tap walks it there
    public void onRender() {
        super.onRender();
        Avatar me = GameMidlet.current;
        me.handleInput();
        // focusedAvatar is set even when no one is near, to null.
        if (Game.isKeyPressed(5) && (Board.focusedAvatar = nearest(me)) != null) {
            selectedCharacter = Board.focusedAvatar;
            notifyMeeting(Board.focusedAvatar);
        }
        if (Game.pendingTap) {
            ScrollCamera camera = ScrollCamera.getInstance();
            // The tap is in screen pixels; the scroll turns it into map pixels.
            me.pathTarget = new Bounds(camera.scrollX + Game.pointerX, camera.scrollY + Game.pointerY);
            me.startPathing();
        }
    }

    // Fire meets the character nearest to the player, within two tiles
    private static Avatar nearest(Avatar me) {
        Avatar best = null;
        // Distance is |dx| + |dy|, at most 48 pixels; on a tie the later one in the list wins.
        int bestDist = Board.tileSize * 2;
        for (int i = 0; i < Board.objects.size(); i++) {
            Object o = Board.objects.elementAt(i);
            if (o instanceof Avatar && o != me) {
                Avatar a = (Avatar) o;
                int d = MathUtil.abs(a.x - me.x) + MathUtil.abs(a.y - me.y);
                if (d <= bestDist) {
                    best = a;
                    bestDist = d;
                }
            }
        }
        return best;
    }

    public void onTick() {
        super.onTick();
        for (int i = Board.objects.size() - 1; i >= 0; i--) {
            Object o = Board.objects.elementAt(i);
            if (o instanceof Avatar)
                ((Avatar) o).updateEffect();
        }
        ScrollCamera.getInstance().followTarget();
    }

    public void paint(Graphics g) {
        Game.scene.paintBackground(g);
        Game.scene.paintForeground(g);
        // the gains rise over the avatars, in the map's coordinates
        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);
        Game.paintOverlay(g);
        MainCanvas.paintWorld(g);
        super.paint(g);
    }

    // Typing a key opens the chat bar with it
    public void onKey(int ch) {
        InputScreen.getInstance().open(ch, this);
    }

    // A line typed in the chat bar goes to the others on the map
    public void onInput(String text) {
        Server.getInstance().sendChat(text);
        // The player's own bubble is shown here.
        showSpeech(GameMidlet.current.id, text);
    }

    // 7 [index]: a friend of the list: a message to him (SendMessageAction), or off the list (RemoveCharacterAction),
    // which then shows his page of messages; Back there returns here
    public void handleCommand(int kind, int data) {
        if (kind != 7) {
            super.handleCommand(kind, data);
            return;
        }
        // data is an index into friendList.
        RosterEntry friend = (RosterEntry) friendList.elementAt(data);
        Avatar a = new Avatar();
        a.id = friend.id;
        Network.getInstance().playerName = friend.name;
        Network.fallbackScreen = this;
        Network.getInstance().backTarget = new Action(Strings.textBack, 0);
        Vector v = new Vector();
        v.addElement(new Action(Strings.CHAT_LABEL, new Action2() {
            public void execute() {
                Game.textField.open(Strings.messagePrompt, new Action2() {
                    public void execute() {
                        new SendMessageAction(Game.textField.content.getText()).execute();
                    }
                }, 0);
            }
        }));
        v.addElement(new Action(Strings.deleteLabel, new RemoveCharacterAction(a)));
        ListMenu.getInstance().show(v, 0);
    }

    public void onNavigate(int kind) {
        // 1 home, 3 the city menu, 10 and up a dialog's pick, anything else the chat bar.
        if (kind == 1) {
            openHome();
        } else if (kind == 3) {
            ActionMenu.getInstance().open();
        } else if (kind >= 10) {
            // The dialog is shut before the pick is sent.
            Game.closeDialog();
            sendChoice((byte) (kind - 10));
        } else {
            InputScreen.getInstance().listener = this;
            InputScreen.active = true;
        }
    }

    // Back to the game hub
    public void leave() {
        RankScreen.hubMode = true;
        Navigator.getInstance().goTo(9);
    }

    public void openHome() {
        Navigator.getInstance().openScreen(GameMidlet.current.id);
    }

    public void showGuide() {
        Navigator.getInstance().navigateTo((byte) 3, null);
    }

    // 76 [x][y][facing][climb]: where the player now stands
    public static void sendPosition(int x, int y, byte facing, int climbY) {
        Server s = Server.getInstance();
        s.open((byte) 76);
        // Coordinates are sent as shorts.
        s.writeShort(x);
        s.writeShort(y);
        s.writeByte(facing);
        s.writeShort(climbY);
        s.saveAndClose();
    }

    public static void refreshCurrent() {
        Avatar p = GameMidlet.current;
        sendPosition(p.x, p.y, p.facing, p.climbY);
    }

    // 55 [state]: the player sits (2), lies (4) or acts with another (8, 9)
    public static void enterScene(byte state) {
        send((byte) 55, state);
    }

    // -78 [choice]: the answer to an item choice
    public static void sendChoice(byte choice) {
        send((byte) -78, choice);
    }

    private static void send(byte type, int value) {
        Server s = Server.getInstance();
        s.open(type);
        // The value is sent as one byte.
        s.writeByte(value);
        s.saveAndClose();
    }

    // 58 [id]: asks that avatar to meet
    public static void notifyMeeting(Avatar target) {
        sendId((byte) 58, target);
    }

    // -103 [id]: asks for that avatar's look again
    public static void syncItemSlot(Avatar target) {
        sendId((byte) -103, target);
    }

    private static void sendId(byte type, Avatar target) {
        Server s = Server.getInstance();
        s.open(type);
        // The id is sent as a full int.
        s.writeInt(target.id);
        s.saveAndClose();
    }
}
