/*
 * Routes each incoming server packet into the client's shared state. onPacket switches on the
 * packet type and reads that type's fields from packet.input() in the order the server wrote them.
 * It then updates static state held by screens and registries such as Board, CityMapScreen,
 * ItemRegistry and GameMidlet. A case that returns consumes the packet. A case that breaks, or a
 * read that throws, hands the packet to the current delegate listener; the -1 packet swaps that
 * delegate as the client changes mode. When no delegate is set, the login-time types -5 and -4 are
 * handled here instead. The static readers parse sub-structures shared by several packet types,
 * and resetGame clears the delegate and per-session state.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * Shared dispatcher and packet sender. getInstance returns the one shared copy; the public
 * constructor can still create others, which would not be that shared instance.
 */
public final class MessageHandler extends PacketSender implements PacketListener {
    /**
     * Receives the parsed fields of -59 packets through apply; it is created once in the
     * constructor and reused for every such packet.
     */
    private Updater updater;
    /**
     * Created on the first getInstance call and kept until the process ends; resetGame does not
     * clear it.
     */
    private static MessageHandler instance;
    /**
     * Listener that gets every packet the first switch does not return from. The -1 modes 3, 10
     * and 12 set it, and resetGame sets it back to null. While it is null, onPacket handles -5 and
     * -4 itself.
     */
    public Listener delegate;

    /**
     * Creates the Updater before any packet arrives, so -59 can call it without a null check.
     */
    public MessageHandler() {
        updater = new Updater();
    }

    /**
     * Lazily creates the singleton on the first call; later calls return the same object.
     */
    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    /**
     * Shows the connect-failed message, then hands input back to the title form so the player can
     * try again.
     */
    public final void onConnectFailed() {
        Game.showMessage(Strings.MSG_CONNECT_FAILED);
        restoreForm();
    }

    // A refused login leaves the form to correct and send again
    private static void restoreForm() {
        // Does nothing unless the title screen is the current screen; on any other screen the
        // active form is left as it is.
        if (Game.currentScreen == Session.titleScreen) {
            Game.activeForm = Session.titleScreen;
        }
    }

    /**
     * Losing the connection goes through the same reset as a server-requested return to the title.
     */
    public final void onDisconnected() {
        resetGame();
    }

    /**
     * Shows the return-to-title message and drops the cached screen instances.
     */
    public final void resetGame() {
        // Closes any open dialog first, so the return-to-title message below is the one left
        // showing.
        Game.closeDialog();
        // Records mode 8 as the current mode. The mode-9 checks in the -1 and 50 handlers, and the
        // 12 and 3 checks under mode 9, no longer match until a new -1 packet sets the mode again.
        GameMidlet.screenId = 8;
        // the next login loads its player (its -4 is read with no delegate), shows the hub and then the city's map, as the
        // first does; the old player leaves the farm's board (Board.animals, which the next maps draw too)
        delegate = null;
        Board.animals.removeAllElements();
        // Resets the place that mode 9 reopens through openPlace to 9; this is the value a fresh
        // login starts from.
        CityMapScreen.returnMapId = 9;
        // Puts -102 lookups and -1 mode 9 back on their hub paths until something else clears the
        // flag.
        RankScreen.hubMode = true;
        // Away from the title screen, the message carries a ResetTargetAction that runs when the
        // message is dismissed. On the title screen only the text is shown.
        if (Game.currentScreen != Session.titleScreen) {
            Game.showMessage(Strings.MSG_RETURN_TITLE, new ResetTargetAction());
        } else {
            Game.showMessage(Strings.MSG_RETURN_TITLE);
        }
        // Drops the pending screen and the cached MapEditor and Network instances. Later
        // getInstance calls, such as Network.getInstance in -6, then work on new objects instead
        // of the last session's.
        GameScreen.pendingScreen = null;
        MapEditor.instance = null;
        Network.instance = null;
        // Timeline is reset in place rather than dropped, because -51 and -50 use
        // Timeline.instance directly without getInstance.
        Timeline.instance.reset();
        // Runs the input screen's pending left-button callback when one is set, so an open input
        // does not outlive the session.
        if (InputScreen.getInstance().leftButton.callback != null) {
            InputScreen.getInstance().leftButton.callback.execute();
        }
        // Runs the general cleanup last, after the delegate, board animals and cached screens
        // above have been cleared.
        Cleanup.cleanup();
    }

    /**
     * Works in two phases. The first switch handles the types shared by every mode, and any
     * exception in it is printed and then ignored. Every packet that is not returned from is then
     * passed to the delegate; this includes packets whose read threw. If there is no delegate, the
     * second switch handles the login replies. The delegate reads from the same stream, so it
     * starts wherever the first phase stopped.
     */
    public final void onPacket(Packet packet) {
        try {
            switch (packet.type) {
                // Layout: [int avatar id][byte which][short icon]. Which 0 sets the head icon and
                // any other value sets the body icon. Every path breaks, so the delegate also
                // receives -103 after this.
                case -103: {
                    Avatar avatar = Board.findAvatarById(packet.input().readInt());
                    if (avatar == null) {
                        // The icon fields are left unread here, so the delegate reads on from just
                        // after the id.
                        break; // not on this board
                    }
                    if (packet.input().readByte() == 0) {
                        avatar.headIcon = packet.input().readShort();
                        break;
                    }
                    avatar.bodyIcon = packet.input().readShort();
                    break;
                }
                case -79: {
                    // The ways to top up: [count] and each [label][command][code]; the list opens over the screen, Back returns to it
                    Vector ways = new Vector();
                    // The count byte counts down to zero, so a count of 0 or a negative count
                    // gives an empty list. Each entry reads three UTF strings in the order the
                    // MenuEntry constructor takes them, because Java evaluates arguments left to
                    // right.
                    for (int i = packet.input().readByte(); i > 0; i--) {
                        ways.addElement(new MenuEntry(packet.input().readUTF(), packet.input().readUTF(), packet.input().readUTF()));
                    }
                    // Captured as final so the anonymous screen below can restore and draw the
                    // screen that was showing when the list opened.
                    final BaseScreen under = Game.currentScreen;
                    TopUpListScreen.getInstance().setItems(ways);
                    // show puts the captured screen back as the current screen, and drawBackground
                    // renders it under the list. The two selection callbacks do nothing, so the
                    // list itself acts on whatever is chosen.
                    TopUpListScreen.getInstance().open(new FarmScreenBase() {
                        public void show() {
                            Game.currentScreen = under;
                        }
                        public void drawBackground(Graphics g) {
                            under.render(g);
                        }
                        public void handleSelect(int kind, int index) {
                        }
                        public void setSelection(int index, boolean touch) {
                        }
                    });
                    // Returns rather than breaks, so the delegate never sees -79.
                    return;
                }
                case -102: {
                    // Layout: [int character id][int score].
                    int charId = packet.input().readInt();
                    int score = packet.input().readInt();
                    Avatar avatar;
                    // On the hub there are no room players: the update is the player's own balance
                    if (RankScreen.hubMode && !(Game.currentScreen instanceof WorldScreen)) {
                        // Only the player's own avatar can match here; any other id leaves avatar
                        // null, and the update is dropped.
                        avatar = charId == GameMidlet.current.id ? GameMidlet.current : null;
                    } else if (RankScreen.hubMode) {
                        // In the hub's world screen, the player is looked up among the players
                        // WorldScreen tracks.
                        avatar = WorldScreen.findPlayer(charId);
                    } else {
                        // Outside the hub, the avatar is looked up on the current board.
                        avatar = Board.findAvatarById(charId);
                    }
                    if (avatar != null) {
                        // Index 3 is the score slot. It is the same slot that -4 fills at login
                        // and that -33 with kind 5 adds to.
                        avatar.stats[3] = score;
                    }
                    return;
                }
                case -101: {
                    // 1 adds an entry, anything else removes the entry with that id
                    byte action = packet.input().readByte();
                    short entryId = packet.input().readShort();
                    // Adding does not look for an existing id, so a repeated add gives two entries
                    // with that id. Removal then takes out only the first of them.
                    if (action == 1) {
                        RosterEntry entry = new RosterEntry();
                        entry.id = entryId;
                        entry.name = packet.input().readUTF();
                        entry.value = packet.input().readShort();
                        entry.state = packet.input().readByte();
                        CityMapScreen.friendList.addElement(entry);
                        // The grid is rebuilt only while it is the current screen; otherwise it
                        // shows the new entry the next time it is built.
                        if (Game.currentScreen == ItemGridScreen.getInstance()) {
                            ItemGridScreen.getInstance().rebuildGrid();
                        }
                        // With room info present, the roster panel is updated in place. Without
                        // it, the panel is rebuilt.
                        if (Board.roomInfo != null) {
                            RosterPanel.getInstance().update();
                            break;
                        }
                        RosterPanel.getInstance().rebuild();
                        break;
                    }
                    // Linear search by id. An unknown id leaves the list unchanged, and the inner
                    // break stops after the first match.
                    for (int i = 0; i < CityMapScreen.friendList.size(); i++) {
                        if (((RosterEntry) CityMapScreen.friendList.elementAt(i)).id == entryId) {
                            CityMapScreen.friendList.removeElementAt(i);
                            break;
                        }
                    }
                    // Both the add and the remove paths break, so the delegate receives -101 as
                    // well, with the stream already past every field read here.
                    break;
                }
                case -6: {
                    // Layout: [int user id][UTF name][UTF text].
                    int userId = packet.input().readInt();
                    String userName = packet.input().readUTF();
                    String info = packet.input().readUTF();
                    // The unread count goes up only when the message screen is not the one
                    // showing; the message is stored either way.
                    if (Game.currentScreen != Network.getInstance()) {
                        GameScreen.unreadMessages++;
                    }
                    Network.getInstance().addPlayerMessage(userId, userName, info);
                    return;
                }
                case -1: {
                    // Mode switch. The byte picks the new mode and the work that goes with it.
                    // GameMidlet.screenId still holds the previous mode until the end of this
                    // case.
                    byte mode = packet.input().readByte();
                    // Compares the previous mode. Leaving mode 9 clears Updater.active, which -7
                    // sets again.
                    if (GameMidlet.screenId == 9) {
                        Updater.active = false;
                    }
                    switch (mode) {
                        case 3:
                            // Stops the current sound before starting the map music, so the two do
                            // not play over each other.
                            Game.soundPlayer.stop();
                            CityMapScreen.getInstance().playMapMusic();
                            // The card and board rooms: their hub takes the packets, and asks for the chosen game's tables
                            MessageHandler.getInstance().delegate = EventHub.hub;
                            // The table request is sent only after the delegate is switched, so
                            // the reply goes to the hub.
                            Network2.getInstance().requestTables(CityMapScreen.actionCode);
                            break;
                        case 8:
                            // Marks the map ready and saves before choosing among three
                            // follow-ups: a pending join, then a pending action, then a plain map
                            // load.
                            CityMapScreen.getInstance().mapReady = true;
                            SaveSlot.save();
                            if (CityMapScreen.pendingJoinId != -1) {
                                // A pending join is a one-shot. Its id is reset to -1 after the
                                // screen opens, so a second mode-8 packet does not open it again.
                                Navigator.getInstance().openScreen(CityMapScreen.pendingJoinId);
                                CityMapScreen.pendingJoinId = -1;
                                break;
                            }
                            if (CityMapScreen.pendingAction != -1) {
                                // The track is 57 plus the pending action; for example, action 2
                                // plays track 59. The action itself is not reset here.
                                Game.soundPlayer.playTrack(57 + CityMapScreen.pendingAction);
                                // The theme plays only when sound is on and the board's map id is
                                // 57. A new SoundTask is stored in Game.soundTask each time.
                                if (Game.soundOn && Board.mapId == 57) {
                                    (Game.soundTask = new SoundTask()).play(CityMapScreen.themeId);
                                }
                                GameMidlet.current.setState((byte) 4);
                                Game.closeDialog();
                                break;
                            }
                            CityMapScreen.getInstance().loadMap();
                            Game.closeDialog();
                            break;
                        case 9:
                            // ServerMessageHandler is activated first, on both the hub and the
                            // non-hub paths.
                            ServerMessageHandler.activate();
                            if (!RankScreen.hubMode) {
                                // Outside the hub, the previous mode picks the path. Mode 12 sets
                                // the board's next state to 24 and clears the selection before
                                // reopening the return map. Mode 3 closes the menu first. Any
                                // other mode cancels a pending action if there is one, and
                                // otherwise loads the map.
                                if (GameMidlet.screenId == 12) {
                                    Board.nextState = 24;
                                    Board.selected = -1;
                                    Navigator.getInstance().openPlace(CityMapScreen.returnMapId, -1);
                                } else if (GameMidlet.screenId == 3) {
                                    Game.closeMenu();
                                    Navigator.getInstance().openPlace(CityMapScreen.returnMapId, -1);
                                } else {
                                    if (CityMapScreen.pendingAction != -1) {
                                        CityMapScreen.getInstance().cancelPending();
                                    } else {
                                        CityMapScreen.getInstance().loadMap();
                                    }
                                }
                            } else {
                                // On the hub, the menu is closed and the rank screen is shown
                                // again, and only then is the dialog closed.
                                Game.closeMenu();
                                RankScreen.getInstance().onShow();
                                Game.closeDialog();
                            }
                            break;
                        case 10:
                            // Creates the handler lazily on the first mode-10 packet; later
                            // mode-10 packets reuse it.
                            if (PacketHandler.instance == null) {
                                PacketHandler.instance = new PacketHandler();
                            }
                            MessageHandler.getInstance().delegate = PacketHandler.instance;
                            // Three follow-ups. With no pending slot, a type-51 message carrying
                            // the item data version is sent. With no farm stock yet, sendPacket60
                            // asks for it. Otherwise place 25 opens and the player's farm is
                            // reloaded.
                            if (Cleanup.pendingSlot == -1) {
                                PacketSender sender = PacketSender2.getInstance();
                                // open starts a message of type 51, writeUtf adds its one field,
                                // and saveAndClose ends it. The three calls must stay in this
                                // order.
                                sender.open((byte) 51);
                                sender.writeUtf(ItemRegistry.dataVersion);
                                sender.saveAndClose();
                            } else if (FarmScreen.stock == null) {
                                PacketSender2.getInstance().sendPacket60();
                            } else {
                                Navigator.getInstance().openPlace(25, 0);
                                FarmScreen.loadAssets();
                                FarmScreen.getInstance().reloadFarm(GameMidlet.current.id, false);
                            }
                            break;
                        case 11:
                            PacketHandler4.install();
                            // Clears the board's map id before opening place 21, so no earlier map
                            // id carries into it.
                            Board.mapId = -1;
                            Navigator.getInstance().openPlace(21, 0);
                            // Only when a character is pending is input cleared and slot 0 sent.
                            // The 50 handler does the same on map 21.
                            if (CityMapScreen.pendingCharId != -1) {
                                Game.clearInput();
                                MenuPacketSender.getInstance().sendSlot((short) 0);
                            }
                            break;
                        case 12: {
                            if (MenuPacketHandler.instance == null) {
                                MenuPacketHandler.instance = new MenuPacketHandler();
                            }
                            MessageHandler.getInstance().delegate = MenuPacketHandler.instance;
                            // Navigator acts as the sender. The type-1 message has no body, so
                            // open is followed directly by saveAndClose.
                            PacketSender sender = Navigator.getInstance();
                            Game.clearInput();
                            sender.open((byte) 1);
                            sender.saveAndClose();
                            break;
                        }
                        default:
                            break;
                    }
                    // Set after the switch, so the cases above still see the previous mode. A mode
                    // with no case is recorded all the same.
                    GameMidlet.screenId = mode;
                    // Returns, so -1 never reaches the delegate.
                    return;
                }
                case -99: {
                    // Layout: [byte flags][byte count], then for each character: [int id][UTF
                    // name][byte item count][short item ids][short x][short y][byte effect][byte
                    // status][short head icon][byte line count][UTF lines]. After those come
                    // [short info], and regions and map objects when info is positive.
                    byte sessionFlags = packet.input().readByte();
                    byte characterCount = packet.input().readByte();
                    Vector characters = new Vector();
                    for (int i = 0; i < characterCount; i++) {
                        Avatar avatar = new Avatar();
                        avatar.id = packet.input().readInt();
                        avatar.setName(packet.input().readUTF());
                        byte itemCount = packet.input().readByte();
                        for (int slot = 0; slot < itemCount; slot++) {
                            avatar.addItem(new ItemSlot(packet.input().readShort()));
                        }
                        avatar.x = packet.input().readShort();
                        avatar.y = packet.input().readShort();
                        avatar.effectId = packet.input().readByte();
                        // Stored as 100 minus the byte; for example, a wire value of 30 gives 70.
                        // The readers for -70 and for party lists convert their byte the same way.
                        avatar.extraIcon = (byte) (100 - packet.input().readByte());
                        avatar.headIcon = packet.input().readShort();
                        byte titleCount = packet.input().readByte();
                        avatar.chatLines = new String[titleCount];
                        for (int j = 0; j < titleCount; j++) {
                            avatar.chatLines[j] = packet.input().readUTF();
                        }
                        characters.addElement(avatar);
                    }
                    short info = packet.input().readShort();
                    Vector regionInfos = null;
                    Vector objects = null;
                    // Regions must be read before map objects, because both readers take their
                    // bytes from the same stream position in turn. A zero or negative info leaves
                    // both null.
                    if (info > 0) {
                        regionInfos = readRegions(packet);
                        objects = readMapObjects(packet);
                    }
                    CityMapScreen.getInstance().applyStateSync(sessionFlags, characters, regionInfos, objects);
                    // Breaks, so the delegate also receives -99, positioned after the map objects.
                    break;
                }
                case -98: {
                    // Layout: [short icon id][short length][image bytes]. The decoded image is
                    // cached under the decimal text of the id; for example, id 12 becomes key
                    // "12".
                    short itemIcon = packet.input().readShort();
                    byte[] data = new byte[packet.input().readShort()];
                    packet.input().read(data);
                    ItemRegistry.itemImages.put(new StringBuffer().append(itemIcon).toString(), new CachedData(MathUtil.decodeImage(data)));
                    return;
                }
                case -97: {
                    // The rest of the packet holds item definitions. Only the first parsed
                    // definition is cached, under the decimal text of its item id.
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    SpriteObject itemDef = (SpriteObject) ItemRegistry.parse(data, true).elementAt(0);
                    ItemRegistry.itemRefs.put(new StringBuffer().append(itemDef.itemId).toString(), itemDef);
                    // Every board object of category 0 is treated as an Avatar and re-sorts its
                    // items once the new definition is in the registry.
                    for (int i = 0; i < Board.objects.size(); i++) {
                        Display2 display = (Display2) Board.objects.elementAt(i);
                        if (display.category == 0) {
                            ((Avatar) display).sortItems();
                        }
                    }
                    return;
                }
                case -96:
                    // Closes any dialog, refreshes the current city view and clears the counter,
                    // with no fields read.
                    Game.closeDialog();
                    CityMapScreen.getInstance().refreshCurrent();
                    Counter.getInstance().clear();
                    return;
                case -94: {
                    // Play audio
                    byte soundId = packet.input().readByte();
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    Game.soundPlayer.play(soundId, data);
                    return;
                }
                case -93: {
                    // Receive map data
                    byte mapId2 = packet.input().readByte();
                    byte formatVersion2 = packet.input().readByte();
                    // Read only to move past the field; its value is not used.
                    packet.input().readShort();
                    byte mapId = packet.input().readByte();
                    byte[] tileData = new byte[packet.input().readShort()];
                    packet.input().read(tileData);
                    short npcTable[] = null;
                    byte npcCount;
                    // A count of 0 or less leaves the NPC table null rather than empty.
                    if ((npcCount = packet.input().readByte()) > 0) {
                        npcTable = new short[npcCount];
                        for (int i = 0; i < npcCount; i++) {
                            npcTable[i] = packet.input().readShort();
                        }
                    }
                    short imageSize = packet.input().readShort();
                    Image tilemap = null;
                    // An image size of 0 or less means no tilemap, and null is passed on.
                    if (imageSize > 0) {
                        byte holder[] = new byte[imageSize];
                        packet.input().read(holder);
                        tilemap = MathUtil.decodeImage(holder);
                    }
                    short regionFlag = packet.input().readShort();
                    Vector regionInfos = null;
                    Vector objects = null;
                    // Same rule as -99: regions and objects are read only when the flag is
                    // positive.
                    if (regionFlag > 0) {
                        regionInfos = readRegions(packet);
                        objects = readMapObjects(packet);
                    }
                    CityMapScreen.getInstance().loadMapData(tileData, mapId2, formatVersion2, mapId, tilemap, npcTable, regionInfos, objects);
                    return;
                }
                case 34:
                    // Layout: [int id], and when it is not -1: [UTF name][int coins][short
                    // skipped][int experience][int attack][int defense][int speed][int luck]. An
                    // id of -1 reads nothing more and shows nothing.
                    if (packet.input().readInt() != -1) {
                        String playerName = packet.input().readUTF();
                        int coins = packet.input().readInt();
                        packet.input().readShort();
                        int experience = packet.input().readInt();
                        int attack = packet.input().readInt();
                        int defense = packet.input().readInt();
                        int speed = packet.input().readInt();
                        int luck = packet.input().readInt();
                        // A throwaway Avatar is used only so setExperience can work out the level
                        // and level progress shown in the message.
                        Avatar player = new Avatar();
                        player.setExperience(experience);
                        // Builds a single line of text: the player label and name, coins with a
                        // dollar sign, level plus progress percent, then the four stats, each
                        // separated by a period.
                        Game.showMessage(new StringBuffer().append(Strings.TEXT_PLAYER).append(playerName).append(". ").append(Strings.TEXT_COINS).append(coins).append("$. "
                        ).append("Level: ").append(player.level).append("+").append(player.levelProgress).append("%. "
                        ).append(Strings.TEXT_ATTACK).append(": ").append(attack).append(". "
                        ).append(Strings.TEXT_DEFENSE).append(": ").append(defense).append(". "
                        ).append(Strings.TEXT_SPEED).append(": ").append(speed).append(". "
                        ).append(Strings.TEXT_LUCK).append(": ").append(luck).toString());
                    }
                    return;
                case -92: {
                    // Layout: [byte skipped][int data length][data][int extra length][byte
                    // skipped][extra bytes][byte pin count], then pins of [byte place][short
                    // item][UTF name][byte x][byte y].
                    packet.input().readByte();
                    // checkedLength rejects a negative length or one larger than the bytes left;
                    // for example, 5000 with 1200 left throws. The throw is caught below, and the
                    // packet then goes to the delegate.
                    byte[] data = new byte[checkedLength(packet, packet.input().readInt())];
                    packet.input().read(data);
                    int extraLength = packet.input().readInt();
                    packet.input().readByte();
                    // The extra length is checked only after the skipped byte is read, so it is
                    // compared against the bytes that actually remain for it.
                    byte[] extra = new byte[checkedLength(packet, extraLength)];
                    for (int i = 0; i < extraLength; i++) {
                        extra[i] = packet.input().readByte();
                    }
                    byte hotspotCount = packet.input().readByte();
                    Vector hotspots = new Vector();
                    for (int i = 0; i < hotspotCount; i++) {
                        MapPin h = new MapPin();
                        h.place = packet.input().readByte();
                        h.item = packet.input().readShort();
                        h.name = packet.input().readUTF();
                        h.x = packet.input().readByte();
                        h.y = packet.input().readByte();
                        hotspots.addElement(h);
                    }
                    MapScreen.demoMode = false;
                    MapScreen map = MapScreen.getInstance();
                    // The extra bytes are decoded into a sprite of square frames the size of a
                    // board tile. The data bytes and pins go to the map screen along with its
                    // current root action.
                    map.setData(new FrameSprite(MathUtil.decodeImage(extra), Board.tileSize, Board.tileSize), data, hotspots, Board.tileSize, map.rootAction);
                    map.show();
                    // Clears the board's map id and pending id and sets the last code to -108
                    // after the map screen is shown.
                    Board.mapId = -1;
                    Board.lastCode = -108;
                    Board.pendingId = -1;
                    return;
                }
                case -81: {
                    // Prints how many bytes remain, to the console only.
                    System.out.println("mmm: " + packet.input().available());
                    String shopId = packet.input().readUTF();
                    // Counts dashes in the shop id; for example, "a-b-c" gives 2.
                    int dash = 0;
                    for (int j = 0; j < shopId.length(); j++) {
                        if (shopId.charAt(j) == '-') {
                            dash++;
                        }
                    }
                    // Everything after the shop id is the shop's data.
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    // Exactly two dashes, or the id of the shop already open, stores the data in
                    // the shop cache and opens the shop from it. Any other id loads the data
                    // directly and closes the dialog. Only that second path closes it.
                    if (dash == 2 || shopId.equals(ShopScreen.currentShopId)) {
                        ShopScreen.shopCache.put(shopId, data);
                        ShopScreen.getInstance().openShop(shopId);
                        return;
                    }
                    ShopScreen.getInstance().loadShop(data, shopId);
                    Game.closeDialog();
                    return;
                }
                case -87: {
                    // Layout: [short count] of [short item][byte count][UTF label], then [int shop
                    // count][byte sell-only][short cost count] followed by cost entries in the
                    // same three-field form.
                    short itemCount = packet.input().readShort();
                    Vector itemList = new Vector();
                    for (int i = 0; i < itemCount; i++) {
                        ItemSlot item = new ItemSlot();
                        item.item = packet.input().readShort();
                        item.count = packet.input().readByte();
                        item.label = packet.input().readUTF();
                        itemList.addElement(item);
                    }
                    int shopCount = packet.input().readInt();
                    byte sellOnly = packet.input().readByte();
                    short costCount = packet.input().readShort();
                    Vector itemCosts = new Vector();
                    for (int i = 0; i < costCount; i++) {
                        ItemSlot item = new ItemSlot();
                        item.item = packet.input().readShort();
                        item.count = packet.input().readByte();
                        item.label = packet.input().readUTF();
                        itemCosts.addElement(item);
                    }
                    MapEditor.getInstance().showCardSelection(itemList, itemCosts, shopCount, sellOnly);
                    return;
                }
                case -88:
                    MapEditor.getInstance().showCards();
                    return;
                case -89:
                    // Java evaluates the arguments left to right, so the boolean is read before
                    // the string, matching the wire order.
                    MapEditor.getInstance().onConfirm(packet.input().readBoolean(), packet.input().readUTF());
                    return;
                case -90:
                case -53: {
                    byte style = packet.input().readByte();
                    String text = packet.input().readUTF();
                    // -90 passes 1 to the toggle action and -53 passes 0.
                    byte toggle = (byte) (packet.type != -53 ? 1 : 0);
                    // Style 0 shows a dialog with the toggle action. Any other style shows a plain
                    // message, and the toggle value is not used.
                    if (style == 0) {
                        Game.showDialog(text, new ToggleAction(toggle));
                        return;
                    }
                    Game.showMessage(text);
                    return;
                }
                case -83: {
                    // Layout: [byte count] of [short id][UTF name][short value], shown as a gift
                    // list.
                    byte count = packet.input().readByte();
                    Vector rewardList = new Vector();
                    for (int i = 0; i < count; i++) {
                        RosterEntry member = new RosterEntry();
                        member.id = packet.input().readShort();
                        member.name = packet.input().readUTF();
                        member.value = packet.input().readShort();
                        rewardList.addElement(member);
                    }
                    CityMapScreen.getInstance().showGiftList(rewardList);
                    return;
                }
                case -84: {
                    byte kind = packet.input().readByte();
                    byte animId = packet.input().readByte();
                    // Animation ids 5 and 2 are ignored, and the rest of the packet is left
                    // unread.
                    if (animId == 5 || animId == 2) {
                        return;
                    }
                    // Kind 0 describes a trigger; any other kind describes an animation.
                    if (kind == 0) {
                        // Asks for the item definition by slot when none is known yet, then builds
                        // the trigger anyway without waiting for the reply.
                        if (FarmScreen.findItemDef(animId) == null) {
                            MenuPacketSender.getInstance().sendSlot(animId);
                        }
                        Trigger trigger = new Trigger();
                        trigger.id = animId;
                        trigger.kind = packet.input().readByte();
                        // A single byte sets both x and y.
                        trigger.y = trigger.x = packet.input().readByte();
                        trigger.value = packet.input().readShort();
                        trigger.mode = packet.input().readByte();
                        // Mode 1 adds one parameter and mode 2 adds a list of points; any other
                        // mode reads nothing extra.
                        if (trigger.mode == 1) {
                            trigger.param = packet.input().readShort();
                        } else if (trigger.mode == 2) {
                            byte pointCount = packet.input().readByte();
                            trigger.xs = new short[pointCount];
                            trigger.ys = new short[pointCount];
                            for (int op = 0; op < pointCount; op++) {
                                trigger.xs[op] = packet.input().readShort();
                                trigger.ys[op] = packet.input().readShort();
                            }
                        }
                        // A trigger of kind 0 is bound to an owner id; any other kind carries a
                        // target point.
                        if (trigger.kind == 0) {
                            trigger.ownerId = packet.input().readInt();
                        } else {
                            trigger.targetX = packet.input().readShort();
                            trigger.targetY = packet.input().readShort();
                        }
                        CityMapScreen.getInstance().addTrigger(trigger);
                        return;
                    }
                    // Layout: [short sheet length][sheet bytes][byte frame count] of five bytes
                    // each, then [byte keyframe count] of [byte part count] with three bytes per
                    // part, then [byte order count][order bytes].
                    Animation animation = new Animation();
                    animation.animId = animId;
                    byte sheetData[] = new byte[packet.input().readShort()];
                    packet.input().read(sheetData);
                    animation.sheet = MathUtil.decodeImage(sheetData);
                    byte frameCount = packet.input().readByte();
                    animation.frames = new Frame[frameCount];
                    for (int j = 0; j < frameCount; j++) {
                        animation.frames[j] = new Frame();
                        animation.frames[j].id = packet.input().readByte();
                        animation.frames[j].srcX = packet.input().readByte();
                        animation.frames[j].srcY = packet.input().readByte();
                        animation.frames[j].width = packet.input().readByte();
                        animation.frames[j].height = packet.input().readByte();
                    }
                    byte keyframeCount = packet.input().readByte();
                    animation.keyframes = new Keyframe[keyframeCount];
                    for (int j = 0; j < keyframeCount; j++) {
                        animation.keyframes[j] = new Keyframe();
                        byte partCount = packet.input().readByte();
                        animation.keyframes[j].frameIds = new byte[partCount];
                        animation.keyframes[j].offsetsX = new short[partCount];
                        animation.keyframes[j].offsetsY = new byte[partCount];
                        for (int op = 0; op < partCount; op++) {
                            animation.keyframes[j].frameIds[op] = packet.input().readByte();
                            // Stored in a short array but read as a signed byte, so x offsets
                            // range from -128 to 127 like the y offsets.
                            animation.keyframes[j].offsetsX[op] = packet.input().readByte();
                            animation.keyframes[j].offsetsY[op] = packet.input().readByte();
                        }
                    }
                    byte orderCount = packet.input().readByte();
                    animation.order = new byte[orderCount];
                    for (int j = 0; j < orderCount; j++) {
                        animation.order[j] = packet.input().readByte();
                    }
                    // Appended with no check on the id, so the same animation id sent twice gives
                    // two entries.
                    ItemRegistry.animations.addElement(animation);
                    return;
                }
                case -85: {
                    // Layout: [int character id][byte count] of [byte skipped][short
                    // expression][short ticks].
                    int charId = packet.input().readInt();
                    byte count = packet.input().readByte();
                    Vector events = new Vector();
                    for (int i = 0; i < count; i++) {
                        QueuedEvent event = new QueuedEvent();
                        packet.input().readByte();
                        event.expression = packet.input().readShort();
                        event.ticks = packet.input().readShort();
                        events.addElement(event);
                    }
                    CityMapScreen.getInstance().setExpressions(charId, events);
                    return;
                }
                case -82: {
                    // Layout: [int character id][short timer].
                    int charId = packet.input().readInt();
                    short timer = packet.input().readShort();
                    CityMapScreen.getInstance().setJumpTimer(charId, timer);
                    return;
                }
                case -80: {
                    // Layout: [short type id][short length][image bytes]. The image is cached
                    // under the decimal text of the type id. -4 replaces this table at login, so
                    // icons received before then are dropped.
                    short typeId = packet.input().readShort();
                    byte[] data = new byte[packet.input().readShort()];
                    packet.input().read(data);
                    CachedData icon = new CachedData(MathUtil.decodeImage(data));
                    ItemRegistry.iconMap.put(new StringBuffer().append(typeId).toString(), icon);
                    return;
                }
                case -78: {
                    // Present item choices
                    byte choiceMode = packet.input().readByte();
                    int firstOption = packet.input().readInt();
                    byte slotCount = packet.input().readByte();
                    String choiceTitle = packet.input().readUTF();
                    short optionCount = packet.input().readShort();
                    // With zero options nothing more is read and no choice screen is shown.
                    if (optionCount > 0) {
                        short itemIds[] = new short[optionCount];
                        String choiceNames[] = new String[optionCount];
                        String choiceLabels[] = null;
                        // Labels are allocated and read only in mode 1; any other mode passes null
                        // labels.
                        if (choiceMode == 1) {
                            choiceLabels = new String[optionCount];
                        }
                        for (int i = 0; i < optionCount; i++) {
                            itemIds[i] = packet.input().readShort();
                            choiceNames[i] = packet.input().readUTF();
                            if (choiceMode == 1) {
                                choiceLabels[i] = packet.input().readUTF();
                            }
                        }
                        CityMapScreen.getInstance().showItemChoices(choiceMode, slotCount, choiceTitle, itemIds, firstOption, choiceNames, choiceLabels);
                    }
                    return;
                }
                case -77: {
                    // Layout: [int npc id][byte kind][UTF title][byte count] of UTF options.
                    int npcId = packet.input().readInt();
                    byte kind = packet.input().readByte();
                    String windowTitle = packet.input().readUTF();
                    byte optionCount = packet.input().readByte();
                    String options[] = new String[optionCount];
                    for (int i = 0; i < optionCount; i++) {
                        options[i] = packet.input().readUTF();
                    }
                    // The options are read in either case, but shown only when the item grid is
                    // not the current screen.
                    if (ItemGridScreen.instance != Game.currentScreen) {
                        CityMapScreen.getInstance().showOptions(npcId, kind, windowTitle, options);
                    }
                    return;
                }
                case -70: {
                    int charId = packet.input().readInt();
                    // Same 100-minus-byte conversion as the status in -99; for example, 40 on the
                    // wire becomes 60.
                    byte status = (byte) (100 - packet.input().readByte());
                    CityMapScreen.getInstance().setCharStatus(charId, status);
                    return;
                }
                case -60: {
                    // Layout: [int npc id][byte side][UTF text][byte style], and optionally [short
                    // length][image bytes] when bytes remain.
                    int npcId = packet.input().readInt();
                    byte side = packet.input().readByte();
                    String text = packet.input().readUTF();
                    byte style = packet.input().readByte();
                    byte[] imageData = null;
                    if (packet.input().available() > 0) {
                        imageData = new byte[packet.input().readShort()];
                        packet.input().read(imageData);
                    }
                    // The text field opens first, and the image is attached afterwards, only when
                    // image bytes were sent.
                    Game.textField.open(text, new ParamAction(npcId, side), style);
                    if (imageData != null) {
                        Game.textField.image = Image.createImage(imageData, 0, imageData.length);
                    }
                    return;
                }
                case -64: {
                    // Layout: [int result][short amount][byte count], then entries that each start
                    // with a kind byte. Kinds 1 to 4 add one field (kind 1 adds two); any other
                    // kind adds nothing.
                    int result = packet.input().readInt();
                    short amount = packet.input().readShort();
                    byte entryCount = packet.input().readByte();
                    Vector entries = new Vector();
                    for (int m = 0; m < entryCount; m++) {
                        ResultEntry entry = new ResultEntry();
                        entry.kind = packet.input().readByte();
                        switch (entry.kind) {
                            case 1: {
                                entry.value = packet.input().readShort();
                                byte level = packet.input().readByte();
                                // A level of -1 gives the unknown text in brackets. Any other
                                // level gives the number and the level word in brackets; for
                                // example, 5 gives "(5 " plus TEXT_LEVEL plus ")".
                                if (level == -1) {
                                    entry.label = new StringBuffer("(").append(Strings.TEXT_UNKNOWN).append(")").toString();
                                    break;
                                }
                                entry.label = new StringBuffer("(").append(level).append(" ").append(Strings.TEXT_LEVEL).append(")").toString();
                                break;
                            }
                            case 2:
                                entry.amount = packet.input().readInt();
                                break;
                            case 3:
                                entry.points = packet.input().readInt();
                                break;
                            case 4:
                                entry.bonus = packet.input().readInt();
                                break;
                            default:
                                break;
                        }
                        entries.addElement(entry);
                    }
                    WheelScreen.getInstance().onSpin(result, amount, entries);
                    return;
                }
                case -59: {
                    // A popup that is the item grid is cleared first. Any other open popup causes
                    // the packet to be dropped unread.
                    if (Game.popup == ItemGridScreen.getInstance()) {
                        Game.popup = null;
                    }
                    if (Game.popup != null) {
                        return;
                    }
                    int npcId = packet.input().readInt();
                    // Layout: [int npc id][byte ui][byte slot count][UTF per slot], then optional
                    // shorts per slot, then an optional [UTF title][UTF text][boolean per slot].
                    byte ui = packet.input().readByte();
                    byte slotCt = packet.input().readByte();
                    String items[] = new String[slotCt];
                    short units[] = new short[slotCt];
                    for (int k = 0; k < slotCt; k++) {
                        items[k] = packet.input().readUTF();
                    }
                    // The two optional parts are each read only if bytes remain. A packet ending
                    // after the slot names leaves the units at zero and the title, text and
                    // enabled flags null.
                    if (packet.input().available() > 0) {
                        for (int i = 0; i < slotCt; i++) {
                            units[i] = packet.input().readShort();
                        }
                    }
                    String title = null;
                    String text = null;
                    boolean enabled[] = null;
                    if (packet.input().available() > 0) {
                        title = packet.input().readUTF();
                        text = packet.input().readUTF();
                        enabled = new boolean[slotCt];
                        for (int i = 0; i < slotCt; i++) {
                            enabled[i] = packet.input().readBoolean();
                        }
                    }
                    // The units read above are not among the values passed to the updater.
                    updater.apply(npcId, ui, items, title, text, enabled);
                    return;
                }
                case -58: {
                    // Set catalog data
                    byte count = packet.input().readByte();
                    Hashtable previews = new Hashtable();
                    for (int i = 0; i < count; i++) {
                        short previewId = packet.input().readShort();
                        byte previewData[] = new byte[packet.input().readShort()];
                        packet.input().read(previewData);
                        Image img = MathUtil.decodeImage(previewData);
                        previews.put(new StringBuffer().append(previewId).toString(), img);
                    }
                    String title = packet.input().readUTF();
                    String text1 = packet.input().readUTF();
                    byte style = -1;
                    if (packet.input().available() > 0) {
                        style = packet.input().readByte();
                    }
                    // The old catalog is dropped, so getInstance builds a new one before loading.
                    // Game.catalog then points at that new instance.
                    Catalog.instance = null;
                    Catalog.getInstance().load(previews, title, text1, style);
                    Game.catalog = Catalog.getInstance();
                    return;
                }
                case -54: {
                    // Layout: [UTF text][UTF key][UTF cancel text].
                    String text = packet.input().readUTF();
                    String cdKey = packet.input().readUTF();
                    String cancelText = packet.input().readUTF();
                    // Any open dialog is closed before the prompt dialog is shown.
                    Game.closeDialog();
                    Game.showDialog(text, new PromptAction(cdKey, cancelText));
                    // Breaks, so the delegate also receives -54.
                    break;
                }
                case -52: {
                    // Layout: [UTF notice][int skipped].
                    String notice = packet.input().readUTF();
                    packet.input().readInt();
                    Session.getInstance().showServerNotice(notice);
                    return;
                }
                case -48: {
                    // Layout: [int character id][short item id].
                    int charId = packet.input().readInt();
                    short itemId = packet.input().readShort();
                    CityMapScreen.getInstance().useOrEquip(charId, itemId);
                    return;
                }
                case -47: {
                    // Same entry form as -87: [short count] of [short item][byte count][UTF
                    // label].
                    Vector slots = new Vector();
                    short itemCount = packet.input().readShort();
                    for (int i = 0; i < itemCount; i++) {
                        ItemSlot item = new ItemSlot();
                        item.item = packet.input().readShort();
                        item.count = packet.input().readByte();
                        item.label = packet.input().readUTF();
                        slots.addElement(item);
                    }
                    CityMapScreen.getInstance().onListLoaded(slots);
                    return;
                }
                case -51: {
                    byte typeId = packet.input().readByte();
                    // Everything after the type byte is frame data for the timeline.
                    byte[] data = new byte[packet.input().available()];
                    packet.input().read(data);
                    Timeline.instance.loadFrames(data, typeId);
                    return;
                }
                case -50: {
                    String text = packet.input().readUTF();
                    byte typeId = packet.input().readByte();
                    Timeline.instance.playAnim(text, typeId);
                    return;
                }
                case -49: {
                    // Layout: [byte slot count][UTF text][short count] of short item ids. It
                    // reuses the choice screen with mode 0, first option -1, and no names or
                    // labels; the items stay null when the count is not positive.
                    byte slotCount = packet.input().readByte();
                    String text = packet.input().readUTF();
                    short items[] = null;
                    short optionCount = packet.input().readShort();
                    if (optionCount > 0) {
                        items = new short[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            items[i] = packet.input().readShort();
                        }
                    }
                    CityMapScreen.getInstance().showItemChoices((byte) 0, slotCount, text, items, -1, null, null);
                    return;
                }
                case -35: {
                    boolean ready = packet.input().readBoolean();
                    // The camera reset and the closed dialog come first on both outcomes.
                    ScrollCamera.getInstance().reset();
                    Game.closeDialog();
                    if (!ready) {
                        Game.showMessage(Strings.MSG_NOT_READY);
                        return;
                    } else {
                        CityMapScreen.getInstance().loadMap();
                        return;
                    }
                }
                case -63:
                    // -63: the map id
                    Board.mapId = packet.input().readByte();
                    return;
                case -10: {
                    // Layout: [UTF message] and an optional boolean when bytes remain. True
                    // attaches a ResetAction to the message, while false or absent shows the text
                    // alone.
                    String message = packet.input().readUTF();
                    boolean callback = false;
                    if (packet.input().available() > 0) {
                        callback = packet.input().readBoolean();
                    }
                    if (callback) {
                        Game.showMessage(message, new ResetAction());
                    } else {
                        Game.showMessage(message);
                    }
                    return;
                }
                case -8:
                    Game.showMessage(packet.input().readUTF());
                    return;
                case -9: {
                    String errorMsg = packet.input().readUTF();
                    Game.showMessage(errorMsg);
                    return;
                }
                case -7: {
                    // Layout: [UTF message][UTF link]. OK runs a LinkAction on the link, and Close
                    // runs a CloseAction.
                    String message = packet.input().readUTF();
                    String url = packet.input().readUTF();
                    LinkAction link = new LinkAction(url);
                    Vector buttons = new Vector();
                    buttons.addElement(new Action(Strings.okLabel, link));
                    buttons.addElement(new Action(Strings.closeLabel, new CloseAction()));
                    // The grid is made visible before the dialog is shown.
                    ItemGridScreen.getInstance().setHidden(false);
                    Game.showDialog(message, buttons);
                    // Sets the flag that -1 clears when it leaves mode 9.
                    Updater.active = true;
                    return;
                }
                case -42: {
                    Vector recipes = new Vector();
                    // Layout: [byte count], then per recipe [short skipped][five UTF texts][byte
                    // cell count] of three-byte cells. After all the recipes comes one state byte
                    // per recipe.
                    byte recipeCount = packet.input().readByte();
                    for (int i = 0; i < recipeCount; i++) {
                        ShopItem recipe = new ShopItem();
                        packet.input().readShort();
                        recipe.name = packet.input().readUTF();
                        recipe.startText = packet.input().readUTF();
                        recipe.targetText = packet.input().readUTF();
                        recipe.resultText = packet.input().readUTF();
                        recipe.failText = packet.input().readUTF();
                        recipe.cells = new Vector();
                        byte cellCount = packet.input().readByte();
                        for (int j = 0; j < cellCount; j++) {
                            Cell cell = new Cell();
                            cell.col = packet.input().readByte();
                            cell.row = packet.input().readByte();
                            cell.value = packet.input().readByte();
                            recipe.cells.addElement(cell);
                        }
                        recipes.addElement(recipe);
                    }
                    // The states arrive only after every recipe, so they are applied in a second
                    // pass in the same order the recipes were read.
                    for (int m = 0; m < recipeCount; m++) {
                        ((ShopItem) recipes.elementAt(m)).state = packet.input().readByte();
                    }
                    ItemRegistry.setRecipes(recipes);
                    return;
                }
                case -38: {
                    // An icon of -1 reads no time, so the start is reported with 0 time left.
                    short questIcon = packet.input().readShort();
                    int timeLeft = 0;
                    if (questIcon != -1) {
                        timeLeft = packet.input().readInt();
                    }
                    CityMapScreen.getInstance().onQuestStart(questIcon, timeLeft);
                    return;
                }
                case -36: {
                    // Layout: [int character id][short item id].
                    int charId = packet.input().readInt();
                    short itemId = packet.input().readShort();
                    CityMapScreen.getInstance().removeItem(charId, itemId);
                    return;
                }
                case -33: {
                    // Layout: [int value][byte kind]. A nonzero value is always shown as a delta
                    // at the player's position. The kind then decides what else happens.
                    int value = packet.input().readInt();
                    byte num = packet.input().readByte();
                    if (value != 0) {
                        Game.showDelta(value, GameMidlet.current.x, GameMidlet.current.y, -1);
                    }
                    // Kind 1 adds to the rank and kind 2 adds to stats[2]. Kinds 3 and 4 only
                    // float the value with an "xp" or "xu" suffix. Kind 5 adds to the score in
                    // stats[3]; for example, 50 on a score of 200 gives 250. Any other kind does
                    // only the delta.
                    if (num == 1) {
                        GameMidlet.current.setRank(GameMidlet.current.getRank() + value);
                    } else if (num == 2) {
                        GameMidlet.current.stats[2] += value;
                    } else if (num == 3) {
                        Game.showFloating(new StringBuffer().append(value).append("xp").toString(), GameMidlet.current.x, GameMidlet.current.y, 0, -1);
                    } else if (num != 4) {
                        if (num == 5) {
                            System.out.println(new StringBuffer().append("aaaaaaaaaaaaaaaaaaaa: ").append(value).toString());
                            GameMidlet.current.setScore(GameMidlet.current.stats[3] + value);
                            Game.showFloating(new StringBuffer().append(value).append("xeng").toString(), GameMidlet.current.x, GameMidlet.current.y, 0, -1);
                        }
                    } else {
                        Game.showFloating(new StringBuffer().append(value).append("xu").toString(), GameMidlet.current.x, GameMidlet.current.y, 0, -1);
                    }
                    return;
                }
                case -24: {
                    // Layout: [short item id], then [int amount][byte result] unless the id is -1,
                    // then [UTF message]. An id of -1 passes an amount and result of 0.
                    short itemId = packet.input().readShort();
                    int amount = 0;
                    byte result = 0;
                    if (itemId != -1) {
                        amount = packet.input().readInt();
                        result = packet.input().readByte();
                    }
                    String msg = packet.input().readUTF();
                    CityMapScreen.getInstance().onItemUsed(itemId, amount, result, msg);
                    return;
                }
                case -23: {
                    Vector entries = new Vector();
                    // Reads entries until no bytes remain. Each entry is four UTF strings, and the
                    // third is discarded.
                    while (packet.input().available() > 0) {
                        ListEntry entry = new ListEntry();
                        entry.id = packet.input().readUTF();
                        entry.label = packet.input().readUTF();
                        packet.input().readUTF();
                        entry.detail = packet.input().readUTF();
                        entries.addElement(entry);
                    }
                    ListScreen.getInstance().setItems(entries);
                    // The parent is set to the screen showing now, before the dialog is closed, so
                    // going back returns there.
                    ListScreen.getInstance().setParent(Game.currentScreen);
                    Game.closeDialog();
                    return;
                }
                case -22: {
                    // Layout: [int character id][seven stat bytes][int partner id]. A partner id
                    // other than -1 adds the partner's name, item ids, place, icon, gender, level
                    // and message, plus a short count. The since-text is read only when that count
                    // is not -1.
                    int charId = packet.input().readInt();
                    TradeInfo info = new TradeInfo();
                    info.level = packet.input().readByte();
                    info.rank = packet.input().readByte();
                    info.stamina = packet.input().readByte();
                    info.mana = packet.input().readByte();
                    info.agility = packet.input().readByte();
                    info.luck = packet.input().readByte();
                    info.charm = packet.input().readByte();
                    Avatar partner = null;
                    int partnerId = packet.input().readInt();
                    // Defaults used when there is no partner: empty texts, zero icon, gender and
                    // level, and a count of -1.
                    String place = "";
                    String msg = "";
                    short icon = 0;
                    byte gender = 0;
                    byte level = 0;
                    short count = -1;
                    String since = "";
                    if (partnerId != -1) {
                        partner = new Avatar();
                        partner.id = partnerId;
                        partner.setName(packet.input().readUTF());
                        byte itemCount = packet.input().readByte();
                        for (int i = 0; i < itemCount; i++) {
                            partner.addItem(new ItemSlot(packet.input().readShort()));
                        }
                        place = packet.input().readUTF();
                        icon = packet.input().readShort();
                        gender = packet.input().readByte();
                        level = packet.input().readByte();
                        msg = packet.input().readUTF();
                        if ((count = packet.input().readShort()) != -1) {
                            since = packet.input().readUTF();
                        }
                    }
                    CityMapScreen.getInstance().showProfile(charId, info, partner, place, icon, gender, level, msg, count, since);
                    return;
                }
                case -21: {
                    // Layout: [int id][UTF text][UTF label]. A bare Avatar carries the sender's id
                    // and text to the message box.
                    Avatar from = new Avatar();
                    from.id = packet.input().readInt();
                    from.text = packet.input().readUTF();
                    String label = packet.input().readUTF();
                    CityMapScreen.getInstance().showMessageBox(from, label);
                    return;
                }
                case -19: {
                    // Layout: [int id][UTF text][boolean remove][UTF message]. Only the flag and
                    // the message are passed on.
                    MovingSprite2 sender = new Avatar();
                    sender.id = packet.input().readInt();
                    sender.text = packet.input().readUTF();
                    boolean shouldRemove = packet.input().readBoolean();
                    String message = packet.input().readUTF();
                    CityMapScreen.getInstance().showInfo(shouldRemove, message);
                    return;
                }
                case -17:
                    // Stores the server index and label, then reloads the item registry. The case
                    // breaks, so the delegate also receives -17.
                    GameMidlet.serverIndex = packet.input().readByte();
                    GameMidlet.serverLabel = packet.input().readUTF();
                    ItemRegistry.reload();
                    break;
                case 50: {
                    // Round data is read here only while one of these three handlers is the
                    // delegate. With any other delegate the case breaks unread, and that delegate
                    // gets the whole packet. On the read path the packet is also forwarded
                    // afterwards, positioned past the round data.
                    if (delegate != PacketHandler.instance && delegate != ServerMessageHandler.instance && delegate != PacketHandler4.instance) {
                        break;
                    }
                    // Layout: [byte map][byte round state], then [short x][short y] and a party
                    // list unless the state is -1 or -2. After that comes [short info] with
                    // optional regions and objects, and in mode 9 one body-icon short per avatar.
                    byte map = packet.input().readByte();
                    byte roundState = packet.input().readByte();
                    short startX = 0;
                    short startY = 0;
                    Vector party = new Vector();
                    // States -1 and -2 skip the start point and party, leaving the start at 0,0
                    // and the party empty.
                    if (roundState != -1 && roundState != -2) {
                        startX = packet.input().readShort();
                        startY = packet.input().readShort();
                        party = readPartyList(packet);
                    }
                    short info = packet.input().readShort();
                    Vector regionInfos = null;
                    Vector objects = null;
                    if (info > 0) {
                        regionInfos = readRegions(packet);
                        objects = readMapObjects(packet);
                    }
                    // The trailing body icons come only in mode 9, after the regions and objects.
                    // There is one short per avatar, in party order.
                    if (GameMidlet.screenId == 9) {
                        for (int i = 0; i < party.size(); i++) {
                            // the party's projectiles (readPartyList puts them after the avatars) have no body icon
                            if (!(party.elementAt(i) instanceof Avatar)) {
                                continue;
                            }
                            ((Avatar) party.elementAt(i)).bodyIcon = packet.input().readShort();
                        }
                    }
                    CityMapScreen.getInstance().startRound(map, roundState, startX, startY, party, regionInfos, objects);
                    // On map 21 this repeats the mode-11 setup: the menu is reset to its first
                    // entry, PacketHandler4 is installed, slot 0 is sent and input is cleared.
                    if (Board.mapId == 21) {
                        Game.menuIndex = 0;
                        PacketHandler4.install();
                        MenuPacketSender.getInstance().sendSlot((short) 0);
                        Game.clearInput();
                    }
                    break;
                }
                case 89: {
                    // Sub-type 0 places an object: [byte type][short x][int id][int owner][short
                    // y][short value]. The call takes the owner before x, so its argument order
                    // differs from the wire order. Any other sub-type moves an object: [int
                    // id][int target id].
                    if (packet.input().readByte() == 0) {
                        byte objectType = packet.input().readByte();
                        short objectX = packet.input().readShort();
                        int objectId = packet.input().readInt();
                        int ownerId = packet.input().readInt();
                        short objectY = packet.input().readShort();
                        short objectValue = packet.input().readShort();
                        CityMapScreen.getInstance();
                        CityMapScreen.placeObject(objectType, ownerId, objectX, objectId, objectY, objectValue);
                        return;
                    }
                    int objectId = packet.input().readInt();
                    int targetId = packet.input().readInt();
                    CityMapScreen.getInstance();
                    CityMapScreen.moveObject(objectId, targetId);
                    return;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is only printed. Execution then continues to the delegate, which gets
            // the packet wherever the failed read left the stream.
            e.printStackTrace();
        }

        // Pass anything not handled above to the active handler
        if (delegate != null) {
            // Any reading the first switch already did stays consumed, so for types that break
            // after reading, such as -101, -99 and 50, the delegate sees only the remaining bytes.
            delegate.handlePacket(packet);
            return;
        }
        // Reached only with no delegate, which is the state after resetGame, before any -1 packet
        // has installed a handler.
        try {
            switch (packet.type) {
                case -5: {
                    // A refused login shows the server's text and gives input back to the title
                    // form.
                    String message = packet.input().readUTF();
                    Game.showMessage(message);
                    restoreForm();
                    return;
                }
                case -4: {
                    // Own character data after login
                    (GameMidlet.current = new Avatar()).id = packet.input().readInt();
                    // The account text is lowercased here and then set again, unchanged, near the
                    // end of this case, so the name that remains is the account text as typed.
                    GameMidlet.current.setName(Session.getInstance().account.getText().toLowerCase());
                    // Layout starts with [int id][byte item count][short item ids], then tier,
                    // three stat bytes, [int rank], five stat bytes, [int stats[2]] and [byte
                    // effect]. After those come [byte count][UTF label] per item, in the same
                    // order as the ids.
                    byte itemCount = packet.input().readByte();
                    // The item list is replaced before items are added, so no items from an
                    // earlier login remain.
                    GameMidlet.current.items = new Vector();
                    for (int i = 0; i < itemCount; i++) {
                        ItemSlot slot = new ItemSlot();
                        slot.item = packet.input().readShort();
                        GameMidlet.current.addItem(slot);
                    }
                    GameMidlet.current.tier = packet.input().readByte();
                    GameMidlet.stats.level = packet.input().readByte();
                    GameMidlet.stats.rank = packet.input().readByte();
                    GameMidlet.current.setRank(packet.input().readInt());
                    GameMidlet.stats.stamina = packet.input().readByte();
                    GameMidlet.stats.mana = packet.input().readByte();
                    GameMidlet.stats.agility = packet.input().readByte();
                    GameMidlet.stats.luck = packet.input().readByte();
                    GameMidlet.stats.charm = packet.input().readByte();
                    GameMidlet.current.stats[2] = packet.input().readInt();
                    GameMidlet.current.effectId = packet.input().readByte();
                    // Item counts and labels arrive in a second pass after the stats, one pair per
                    // item in the order the ids were added.
                    for (int i = 0; i < GameMidlet.current.items.size(); i++) {
                        ItemSlot slot = (ItemSlot) GameMidlet.current.items.elementAt(i);
                        slot.count = packet.input().readByte();
                        slot.label = packet.input().readUTF();
                    }
                    GameMidlet.current.headIcon = packet.input().readShort();
                    // Roster entries carry only a name and value. Friend entries also carry an id,
                    // which -101 uses to add and remove them later.
                    CityMapScreen.rosterList = new Vector();
                    byte rosterCount = packet.input().readByte();
                    for (int i = 0; i < rosterCount; i++) {
                        RosterEntry entry = new RosterEntry();
                        entry.name = packet.input().readUTF();
                        entry.value = packet.input().readShort();
                        CityMapScreen.rosterList.addElement(entry);
                    }
                    CityMapScreen.friendList = new Vector();
                    byte friendCount = packet.input().readByte();
                    for (int i = 0; i < friendCount; i++) {
                        RosterEntry member = new RosterEntry();
                        member.id = packet.input().readShort();
                        member.name = packet.input().readUTF();
                        member.value = packet.input().readShort();
                        CityMapScreen.friendList.addElement(member);
                    }
                    // After mapReady come several optional fields, each read only while bytes
                    // remain: one state byte per friend, the variant, and the map-loaded flag.
                    CityMapScreen.getInstance().mapReady = packet.input().readBoolean();
                    if (packet.input().available() > 0) {
                        for (int m = 0; m < friendCount; m++) {
                            ((RosterEntry) CityMapScreen.friendList.elementAt(m)).state = packet.input().readByte();
                        }
                    }
                    if (packet.input().available() > 0) {
                        Game.variant = packet.input().readByte();
                    }
                    // The short level here overwrites the level byte read earlier, and is copied
                    // to both the avatar and the shared stats.
                    GameMidlet.current.level = GameMidlet.stats.level = packet.input().readShort();
                    GameMidlet.current.bodyIcon = packet.input().readShort();
                    // When the flag is absent, mapLoaded keeps its earlier value, and that value
                    // still decides whether the score int below is read.
                    if (packet.input().available() > 0) {
                        CityMapScreen.mapLoaded = packet.input().readBoolean();
                    }
                    if (CityMapScreen.mapLoaded) {
                        GameMidlet.current.stats[3] = packet.input().readInt();
                    }
                    // xeng in play: the rooms' money (Avatar.setScore/getScore) is the xeng, stats[3]
                    CityMapScreen.useAltScore = CityMapScreen.mapLoaded;
                    GameMidlet.current.setName(Session.getInstance().account.getText());
                    // The account as the top-up screen shows it: its name, xu and xèng
                    GameMidlet.user.text = Session.getInstance().account.getText();
                    // Copies the values in stats[2] and stats[3] into the account's amounts at
                    // indexes 0 and 2.
                    GameMidlet.user.amounts[0] = GameMidlet.current.stats[2];
                    GameMidlet.user.amounts[2] = GameMidlet.current.stats[3];
                    // Saves before asking for the player's position or map.
                    SaveSlot.save();
                    // With no pending selection, a move request is sent; otherwise the map loads
                    // right away. The count request for the player's id is sent in both cases.
                    if (ItemRegistry.pendingSelection == -1) {
                        MenuPacketSender.getInstance().sendMove();
                    } else {
                        CityMapScreen.getInstance().loadMap();
                    }
                    MenuPacketSender.getInstance().sendCount(GameMidlet.current.id);
                    // The icon and image caches are replaced, so entries filled by -80 or -98
                    // before login are dropped.
                    ItemRegistry.iconMap = new Hashtable();
                    ItemRegistry.itemImages = new Hashtable();
                    break;
                }
                default:
                    break;
            }
            // Returns for every type, so nothing after the second switch runs.
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads the party avatars, the projectiles and the optional cell list of a round.
     *
     * @param packet the packet to read from
     * @return the avatars followed by the projectiles
     */
    public static Vector readPartyList(Packet packet) {
        // The reader takes fields in this order: [byte count], then per avatar [int id][UTF
        // name][byte item count][short item ids][short x][short y][byte effect]. Next come three
        // passes over the avatars for role, status and head icon, then [byte projectile count]
        // with five fields each, and optional cells. On an IOException the vector holds whatever
        // was read before the failure.
        Vector party = new Vector();
        try {
            byte count = packet.input().readByte();
            for (int i = 0; i < count; i++) {
                Avatar avatar = new Avatar();
                avatar.id = packet.input().readInt();
                avatar.setName(packet.input().readUTF());
                byte itemCount = packet.input().readByte();
                for (int j = 0; j < itemCount; j++) {
                    short id = packet.input().readShort();
                    avatar.addItem(new ItemSlot(id));
                }
                avatar.x = packet.input().readShort();
                avatar.y = packet.input().readShort();
                // A player already there stands where he is (not walking to where a new one starts)
                avatar.setTarget(avatar.x, avatar.y);
                avatar.effectId = packet.input().readByte();
                party.addElement(avatar);
            }
            // Role, status and head icon come as three separate arrays over all the avatars, so
            // each is read in its own loop in party order.
            for (int i = 0; i < count; i++) {
                ((Avatar) party.elementAt(i)).roleIndex = packet.input().readByte();
            }
            for (int i = 0; i < count; i++) {
                ((Avatar) party.elementAt(i)).extraIcon = (byte) (100 - packet.input().readByte());
            }
            for (int i = 0; i < count; i++) {
                ((Avatar) party.elementAt(i)).headIcon = packet.input().readShort();
            }
            // Projectiles are added after the avatars. That is why callers skip non-Avatar entries
            // when they walk the party by avatar.
            byte t = packet.input().readByte();
            for (int i = 0; i < t; i++) {
                Projectile e = new Projectile();
                e.kind2 = packet.input().readByte();
                e.itemId = packet.input().readShort();
                e.spawnTime = packet.input().readInt();
                e.x = packet.input().readShort();
                e.y = packet.input().readShort();
                party.addElement(e);
            }
            // The cell list is cleared on every call and set again only when a positive cell count
            // is present. A packet with no bytes left, or a count of 0, leaves it null.
            Board.cellList = null;
            byte cellCount = 0;
            if (packet.input().available() > 0) {
                cellCount = packet.input().readByte();
            }
            if (cellCount > 0) {
                Board.cellList = new Vector();
                for (int i = 0; i < cellCount; i++) {
                    Cell cell = new Cell();
                    // Cells here are read as three shorts and a kind byte, unlike the two-byte
                    // cells inside regions.
                    cell.col = packet.input().readShort();
                    cell.row = packet.input().readShort();
                    cell.value = packet.input().readShort();
                    cell.kind = packet.input().readByte();
                    Board.cellList.addElement(cell);
                }
                return party;
            }
            return party;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return party;
    }

    /**
     * Returns the length unchanged when it is between 0 and the number of bytes still available.
     * Otherwise it throws an IOException, which sends the caller to its catch.
     */
    private static int checkedLength(Packet packet, int length) throws IOException {
        if (length < 0 || length > packet.input().available()) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    private static Vector readMapObjects(Packet packet) {
        try {
            // Layout: [byte count] of four bytes each: layer, image id, x offset and y offset.
            // Every object is marked to use UI data.
            byte count = packet.input().readByte();
            Vector objects = new Vector();
            for (int i = 0; i < count; i++) {
                MapObject object = new MapObject();
                object.layer = packet.input().readByte();
                object.imageId = packet.input().readByte();
                object.offsetX = packet.input().readByte();
                object.offsetY = packet.input().readByte();
                object.useUiData = true;
                objects.addElement(object);
            }
            return objects;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, the same value callers pass when no objects were sent.
            return null;
        }
    }

    private static Vector readRegions(Packet packet) {
        try {
            // Layout: [byte count] of regions: [byte kind][short x][byte y][short w][short h][byte
            // cell count], followed by two-byte cells of row and value.
            byte count = packet.input().readByte();
            Vector regions = new Vector();
            for (int i = 0; i < count; i++) {
                Region region = new Region();
                region.kind = packet.input().readByte();
                region.x = packet.input().readShort();
                region.y = packet.input().readByte();
                region.w = packet.input().readShort();
                region.h = packet.input().readShort();
                byte cellCount = packet.input().readByte();
                region.cells = new Vector();
                for (int j = 0; j < cellCount; j++) {
                    Cell cell = new Cell();
                    cell.row = packet.input().readByte();
                    cell.value = packet.input().readByte();
                    region.cells.addElement(cell);
                }
                regions.addElement(region);
            }
            return regions;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on failure. The caller still calls readMapObjects next, and it reads
            // from wherever this reader stopped.
            return null;
        }
    }

    /**
     * Reads [int character id][short x][short y][byte facing] and an optional short climb. The
     * climb is 0 when no bytes remain. The values then go to the city screen.
     */
    public static void handleMove(Packet packet) throws IOException {
        int charId = packet.input().readInt();
        short x = packet.input().readShort();
        short y = packet.input().readShort();
        byte facing = packet.input().readByte();
        short climb = 0;
        if (packet.input().available() > 0) {
            climb = packet.input().readShort();
        }
        CityMapScreen.getInstance().moveCharacter(charId, x, y, facing, climb);
    }

    /**
     * Reads [int character id][UTF text] and shows the text as that character's speech on the city
     * screen.
     */
    public static void handleSpeech(Packet packet) throws IOException {
        int charId = packet.input().readInt();
        String text = packet.input().readUTF();
        CityMapScreen.getInstance().showSpeech(charId, text);
    }
}
