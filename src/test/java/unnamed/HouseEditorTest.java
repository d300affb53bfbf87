package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.HouseHost;
import standin.RawClient;
import standin.StandInServer;

// The house editor through the game's own classes against the stand-in's houses
public class HouseEditorTest {

    private StandInServer server;
    private HouseHost host;
    private ItemDef table, lamp;

    @Before
    public void start() throws Exception {
        Device.init();
        server = new StandInServer(0).start();
        // The house host is taken as the last entry of the server's private hosts array.
        Field hosts = StandInServer.class.getDeclaredField("hosts");
        hosts.setAccessible(true);
        Object[] all = (Object[]) hosts.get(server);
        host = (HouseHost) all[all.length - 1];
        // The client connects to the port the server reports after starting.
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        // This resets the global state an earlier test may leave: the delegate, the player, the
        // screen id, the title screen, the popup and hub mode.
        MessageHandler.getInstance().delegate = null;
        GameMidlet.current = null;
        GameMidlet.screenId = 0;
        Session.titleScreen = null;
        Game.popup = null;
        RankScreen.hubMode = false;
        Game.showTitle();
        // the house items of the catalogue: a table (one cell) and a lamp
        ItemDb.itemDefs.removeAllElements();
        table = def(301, "Bàn:Bàn gỗ");
        lamp = def(302, "Đèn:Đèn bàn");
        ItemRegistry.frames = new Frame[] {new Frame()};
    }

    private static ItemDef def(int id, String name) {
        ItemDef d = new ItemDef();
        d.id = id;
        d.name = name;
        // Each def has a single cell at (0, 0) and costs 50 coins. It is also registered as a tile
        // def under its id string.
        d.placement = 1;
        d.coinPrice = 50;
        d.footprint = new Vector();
        d.footprint.addElement(new Cell(0, 0));
        ItemDb.itemDefs.addElement(d);
        ItemRegistry.tileDefs.put(String.valueOf(id), new TileDef());
        return d;
    }

    @After
    public void stop() throws Exception {
        // hubMode is put back to true, the opposite of what start() set, and the editor statics
        // are cleared for whatever runs next.
        RankScreen.hubMode = true;
        CityMapScreen.returnMapId = 9;
        MapEditor.instance = null;
        MapEditor.editMode = false;
        Game.activeScreen = null;
        Factory.getInstance().disconnect();
        server.close();
        Thread.sleep(300); // a house packet still being read is done before the next login
        // and the closed connection's return to the title comes before it
        for (int i = 0; i < 10 && GameMidlet.screenId != 8; i++) {
            Thread.sleep(50);
        }
    }

    private static int me() {
        return GameMidlet.current.id;
    }


    private static MapEditor editor() {
        return MapEditor.getInstance();
    }

    private static boolean inHouse() {
        // The editor must be the current screen, tiles must be loaded, and the board must have
        // exactly WIDTH x ROWS cells.
        return Game.currentScreen == MapEditor.instance && Board.tileSprite != null && Board.tiles.length == HouseHost.WIDTH * HouseHost.ROWS;
    }

    // Logs in, goes to the city, then Home: -31, -1 [11], the map 21 and the house
    private HouseHost.House enterHome(String account) throws Exception {
        LoginTest.logIn(account, "pw");
        ConnectionTest.waitFor(() -> GameMidlet.screenId == 9 && Board.mapId == 9);
        CityMapScreen.getInstance().homeAction.execute();
        ConnectionTest.waitFor(HouseEditorTest::inHouse);
        // This is the host's own record of the player's house, used to check what reached it.
        return host.house(me());
    }

    private static MapObject object(int item) {
        for (int i = 0; i < Board.objects.size(); i++) {
            // It returns the first object with that image id, or null, so tests can wait for an
            // object to appear or go.
            if (Board.objects.elementAt(i) instanceof MapObject && ((MapObject) Board.objects.elementAt(i)).imageId == item) {
                return (MapObject) Board.objects.elementAt(i);
            }
        }
        return null;
    }

    private static void cursor(int col, int row) {
        MapEditor.setTileX(editor(), col);
        MapEditor.setTileY(editor(), row);
    }

    private static void press(int code, int action) {
        Game.onKeyPressed(code, action);
        editor().handleInput();
        Game.onKeyReleased(code, action);
        // the frame's end: the key counts once
        Game.clearInput();
    }

    private static void place(ItemDef def, int col, int row) {
        cursor(col, row);
        // The cursor is set first, because the place action works on the cursor's cell.
        new PlaceItemAction(editor(), def, "Bàn").execute();
    }

    @Test
    public void theOwnHouseShowsItsTilesAndObjects() throws Exception {
        RawClient dan = new RawClient(server.port());
        try {
            int danId = dan.logIn("dan", "pw");
            // The next login gets danId + 1, so this object is put into hoa's house before she
            // logs in. Its fields are item, column, row and orientation.
            host.house(danId + 1).objects.add(new int[] {301, 2, 3, 2});
            // the house's catalogue (house.txt) gives its items to the one item list as the house loads
            ItemDb.itemDefs.removeAllElements();
            enterHome("hoa");
            ItemDef bed = FarmScreen.findItemDef(303);
            assertEquals(2, bed.footprint.size());
            assertEquals(48, ItemRegistry.frames[bed.clipIndex].width);
            // a house shorter than the screen is drawn from its top
            assertEquals(0, ScrollCamera.getInstance().targetY);
            assertEquals(danId + 1, me());
            // This is column 3 of row 1, at index WIDTH + 3.
            assertEquals(5, Board.tiles[HouseHost.WIDTH + 3]);
            MapObject o = object(301);
            assertEquals(301, o.imageId);
            // Column 2 and row 3 at 24 pixels a cell give x 48 and y 72.
            assertEquals(48, o.x);
            assertEquals(72, o.y);
            assertEquals(2, o.orientation);
            // Painting a full frame with the loaded house must not throw.
            Game.paint(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
        } finally {
            dan.close();
        }
    }

    @Test
    public void itemsArePlacedMovedTurnedAndRemovedAndABlockedCellIsRefused() throws Exception {
        HouseHost.House house = enterHome("lan");
        // "Xây dựng" starts on its first entry: fire opens the catalogue's categories
        editor().onMenuItem(2, 0);
        LoginTest.pressFire();
        LoginTest.pressFire();
        LoginTest.pressFire();
        assertTrue(MapEditor.pendingPlacement);
        editor().resetEditor();
        place(table, 2, 3);
        place(lamp, 6, 4);
        // The test waits for both the host's record and the board, so the move below finds the
        // table on the client.
        ConnectionTest.waitFor(() -> house.objects.size() == 2 && Board.objects.size() >= 3);
        // move the table one cell right in build mode, then turn it
        editor().onMenuItem(8, 0);
        cursor(2, 3);
        editor().onMenuItem(11, 0);
        press(-4, Canvas.RIGHT);
        editor().okTarget.execute();
        editor().onMenuItem(12, 0);
        // Index 3 of the stored object is its orientation. The table must be at column 3 with
        // orientation 2.
        ConnectionTest.waitFor(() -> house.objectAt(301, 3, 3) != null && house.objectAt(301, 3, 3)[3] == 2);
        // the lamp goes with its confirm
        cursor(6, 4);
        editor().onMenuItem(13, 0);
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> house.objects.size() == 1);
        ConnectionTest.waitFor(() -> object(302) == null);
        // its cell is free again
        cursor(6, 4);
        assertTrue(!editor().placementRefused(lamp));
        // The client lets this cell through, but the host refuses it and the count stays at 1.
        place(lamp, 3, 0);
        ConnectionTest.waitFor(() -> HouseHost.REFUSED.equals(LoginTest.shown()));
        assertEquals(1, house.objects.size());
        // a picture hangs under a wall: on the top row there is none above
        ItemDef picture = def(305, "Tranh:Tranh");
        picture.placement = 2;
        Game.popup = null;
        cursor(3, 0);
        // Row 0 has no wall above it, so the client refuses the picture with the invalid-spot
        // message.
        assertTrue(editor().placementRefused(picture));
        assertEquals(Strings.invalidSpot, LoginTest.shown());
    }

    @Test
    public void floorTilesChangeAndTheMessageIsSetThroughTheForm() throws Exception {
        HouseHost.House house = enterHome("mai");
        editor().onMenuItem(7, 0);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListMenu.getInstance());
        editor().onMenuItem(17, 2);
        // the cursor stays on the house: up on its top row, down on its bottom row, a tap below it
        cursor(4, 0);
        press(-1, Canvas.UP);
        assertEquals(0, MapEditor.getTileY(editor()));
        cursor(4, HouseHost.ROWS - 1);
        press(-2, Canvas.DOWN);
        assertEquals(HouseHost.ROWS - 1, MapEditor.getTileY(editor()));
        // A tap ROWS * 24 + 60 pixels down lies below the house, so placing there is refused.
        Game.onPointerPressed(60, HouseHost.ROWS * 24 + 60);
        editor().handleInput();
        editor().onCommand(0, 0);
        assertEquals(Strings.cannotPlace, LoginTest.shown());
        Game.popup = null;
        cursor(4, 4);
        editor().onCommand(0, 0);
        editor().onCommand(1, 0);
        ConnectionTest.waitFor(() -> HouseHost.SAVED.equals(LoginTest.shown()));
        // This is the saved tile at row 4, column 4.
        assertEquals(2, house.tiles[4 * HouseHost.WIDTH + 4]);
        assertEquals(0, ScrollCamera.getInstance().scrollY);
        Game.popup = null;
        editor().onMenuItem(4, 0);
        assertSame(Game.textField, Game.activeForm);
        LoginTest.type("Chào bạn");
        Game.textField.onNavigate(0);
        ConnectionTest.waitFor(() -> "Chào bạn".equals(house.message));
        editor().onMenuItem(4, 0);
        // Confirming with nothing typed clears the message to an empty string.
        Game.textField.onNavigate(0);
        ConnectionTest.waitFor(() -> "".equals(house.message));
    }

    // Tiles and objects are paid from the xu of the shop and the bag: two floor tiles (Sàn 4, 400 xu each) and the table
    // (50) leave 150; a third tile and the bed (200) cost more: refused, the tile put back and the bed not placed
    @Test
    public void tilesAndObjectsArePaidForAndTooLittleMoneyIsRefused() throws Exception {
        HouseHost.House house = enterHome("vy");
        editor().onMenuItem(7, 0);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListMenu.getInstance());
        editor().onMenuItem(17, 3);
        cursor(4, 4);
        editor().onCommand(0, 0);
        cursor(5, 4);
        editor().onCommand(0, 0);
        editor().onCommand(1, 0);
        ConnectionTest.waitFor(() -> HouseHost.SAVED.equals(LoginTest.shown()));
        // Two tiles at 400 each leave 200, so the account started at 1000. The table's 50 then
        // leaves 150.
        assertEquals(200, GameMidlet.current.stats[2]);
        place(table, 2, 3);
        ConnectionTest.waitFor(() -> object(301) != null);
        assertEquals(150, GameMidlet.current.stats[2]);
        Game.popup = null;
        editor().onMenuItem(7, 0);
        editor().onMenuItem(17, 3);
        cursor(4, 3);
        editor().onCommand(0, 0);
        editor().onCommand(1, 0);
        ConnectionTest.waitFor(() -> HouseHost.NOT_ENOUGH.equals(LoginTest.shown()));
        // The refused tile is put back on the client and never stored by the host.
        assertEquals(0, Board.tiles[3 * HouseHost.WIDTH + 4]);
        assertEquals(0, house.tiles[3 * HouseHost.WIDTH + 4]);
        Game.popup = null;
        place(def(303, "Giường:Giường đôi"), 6, 4);
        ConnectionTest.waitFor(() -> HouseHost.NOT_ENOUGH.equals(LoginTest.shown()));
        assertEquals(1, house.objects.size());
        // The bed is not placed and nothing is charged.
        assertEquals(150, GameMidlet.current.stats[2]);
    }

    @Test
    public void aVisitorsHouseIsVisitedAndTheCityReached() throws Exception {
        RawClient erin = new RawClient(server.port());
        try {
            int erinId = erin.logIn("erin", "pw");
            host.house(erinId).message = "Nhà của erin";
            enterHome("nam");
            erin.send(-65, StandInServer.body(o -> o.writeInt(me())));
            // Menu 16 below needs erin's avatar on this board. Her -65 and -32 packets bring her
            // here.
            erin.await(-1);
            erin.send(-32, StandInServer.body(o -> {
                o.writeByte(21);
                o.writeInt(0);
            }));
            ConnectionTest.waitFor(() -> Board.findAvatarById(erinId) != null);
            // Menu 16 takes the avatar's index in Board.objects.
            editor().onMenuItem(16, Board.objects.indexOf(Board.findAvatarById(erinId)));
            ConnectionTest.waitFor(() -> "Nhà của erin".equals(LoginTest.shown()) && inHouse());
            // The host keys the house each player is in by player id.
            assertEquals(Integer.valueOf(erinId), host.inHouse.get(me()));
            // "Thoát" asks for the city; there the loading ends
            editor().onMenuItem(5, 0);
            ConnectionTest.waitFor(() -> Board.mapId == 9 && Game.currentScreen == CityMapScreen.getInstance() && Game.popup == null);
            // Back in the city, the city's message handler is the delegate again.
            assertSame(ServerMessageHandler.instance, MessageHandler.getInstance().delegate);
        } finally {
            erin.close();
        }
    }

    // The world map's "Thăm bạn" asks a name: a player's is visited, one no one has is refused; on this first visit the
    // house's message stays after the tile strip asked for has come
    @Test
    public void aFriendsHouseIsVisitedByName() throws Exception {
        RawClient erin = new RawClient(server.port());
        try {
            int erinId = erin.logIn("erin", "pw");
            host.house(erinId).message = "Nhà của erin";
            LoginTest.logIn("oanh", "pw");
            ConnectionTest.waitFor(() -> GameMidlet.screenId == 9 && Board.mapId == 9 && CityMapScreen.getInstance().menuTarget != null);
            // the city's menu, its fourth entry: the world map (-92)
            CityMapScreen.getInstance().menuTarget.execute();
            for (int i = 0; i < 3; i++) {
                Game.onKeyPressed(-2, Canvas.DOWN);
                Game.update();
                Game.onKeyReleased(-2, Canvas.DOWN);
            }
            LoginTest.pressFire();
            // the map's tutorial is made by onEnter on the reader thread: left over, it took the next test's login key
            ConnectionTest.waitFor(() -> Game.currentScreen == MapScreen.instance && Game.tutorial != null);
            Game.tutorial = null;
            MapScreen.getInstance().onMenuAction(2, 0);
            LoginTest.type("nobody");
            Game.textField.onNavigate(0);
            ConnectionTest.waitFor(() -> (HouseHost.NO_PLAYER + "nobody").equals(LoginTest.shown()));
            Game.popup = null;
            MapScreen.getInstance().onMenuAction(2, 0);
            LoginTest.type("erin");
            Game.textField.onNavigate(0);
            ConnectionTest.waitFor(() -> "Nhà của erin".equals(LoginTest.shown()) && inHouse());
            assertEquals(Integer.valueOf(erinId), host.inHouse.get(me()));
            // The wait gives the later tile strip time to land before the message is checked a
            // second time.
            Thread.sleep(500);
            assertEquals("Nhà của erin", LoginTest.shown());
        } finally {
            // These are reset in finally, so a failed run does not leave the tutorial or the
            // cursor active for the next test.
            Game.tutorialActive = false;
            main.MainCanvas.cursor.active = false;
            erin.close();
        }
    }

    // A footprint that reaches a cell stamped by another object is refused; one on free cells is not
    @Test
    public void theFootprintMustFallOnFreeCells() {
        Board.mapWidth = 4;
        Board.rows = 3;
        Board.tiles = new short[12];
        Board.occupancy = new int[12];
        for (int i = 0; i < 12; i++) {
            // Every cell starts with the same occupancy. Only the stamp below changes one.
            Board.occupancy[i] = 80;
        }
        MapObject o = new MapObject();
        o.imageId = 301;
        o.x = 48;
        // x 48 and y 24 put the object at column 2, row 1, at 24 pixels a cell.
        o.y = 24;
        MapEditor.stampFootprint(o);
        ItemDef wide = def(303, "Tủ:Tủ");
        wide.footprint.addElement(new Cell(1, 0));
        // From column 1, the second cell is column 2 of row 1, which is the stamped one.
        cursor(1, 1);
        assertTrue(editor().placementRefused(wide));
        assertEquals(Strings.cannotPlace, LoginTest.shown());
        cursor(0, 1);
        assertTrue(!editor().placementRefused(wide));
        // at the right side its second cell would be off the map, not the next row's first
        cursor(3, 0);
        // Column 3 + 1 = 4 equals the width. The flat index 0 * 4 + 4 = 4 would be row 1's first
        // cell, so the edge must refuse it.
        assertTrue(editor().placementRefused(wide));
    }

    // -67 [mode][count][one byte a tile]
    @Test
    public void tilesAreSentOneByteEach() throws Exception {
        PacketSender2.getInstance().sendTiles(new short[] {0, 5, 7}, 1);
        Field field = PacketQueue.class.getDeclaredField("packets");
        field.setAccessible(true);
        Vector queued = (Vector) field.get(Factory.getInstance().queue);
        Packet p = (Packet) queued.lastElement();
        // The packet is removed from the queue, so it never goes out on a later connection.
        queued.removeElement(p);
        assertEquals(-67, p.type);
        // The bytes are mode 1, then the count 3 as two bytes (0, 3), then 0, 5 and 7 one byte
        // each.
        assertArrayEquals(new byte[] {1, 0, 3, 0, 5, 7}, p.getData());
    }
}
