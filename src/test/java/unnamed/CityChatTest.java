package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.RawClient;
import standin.StandInServer;

// City chat, the stand-in's NPC, the server's notices and the social lists, through the game's own classes
public class CityChatTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        // The game's state is static and shared by every test in the JVM, so each part is reset
        // here.
        MessageHandler.getInstance().delegate = null;
        Session.titleScreen = null;
        GameMidlet.screenId = 0;
        GameMidlet.current = null;
        CityMapScreen.returnMapId = 9;
        Game.popup = Game.activeScreen = null;
        Game.showTitle();
    }

    @After
    public void stop() throws Exception {
        Factory.getInstance().disconnect();
        server.close();
    }

    // A private field of the game's object, null if it has none
    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class; a field declared in a parent
            // class reads as null.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            return null;
        }
    }

    // erin is in the city (-32 [9][-1]) when account logs in and comes there too, seeing her; her id
    private static int withOtherInTheCity(RawClient erin, String account) throws Exception {
        int erinId = erin.logIn("erin", "pw");
        // The second client is in the city before the account logs in, so it is already on the
        // board when the account arrives.
        erin.send(-32, StandInServer.body(o -> {
            o.writeByte(9);
            o.writeInt(-1);
        }));
        enterCity(account);
        ConnectionTest.waitFor(() -> Board.findAvatarById(erinId) != null);
        return erinId;
    }

    // Logs in from the title; mode 9 leads to the city map
    static void enterCity(String account) throws Exception {
        // Off while logging in, back on once the player stands on the city map.
        RankScreen.hubMode = false;
        LoginTest.logIn(account, "pw");
        // Waits until the player's avatar is in the board's objects, not only until the screen id
        // is set.
        ConnectionTest.waitFor(() -> GameMidlet.screenId == 9 && GameMidlet.current != null && Board.objects.contains(GameMidlet.current));
        RankScreen.hubMode = true;
    }

    private static void tap(int x, int y) {
        // An update after the press and another after the release, so each is handled separately.
        Game.onPointerPressed(x, y);
        Game.update();
        Game.onPointerReleased(x, y);
        Game.update();
    }

    @Test
    public void aChatLineReachesTheOthersAndABubbleAndASecondSendWithinTwoSecondsIsRefused() throws Exception {
        RawClient erin = new RawClient(server.port());
        try {
            int erinId = withOtherInTheCity(erin, "gina");
            // on a phone twice as wide (scale 2), a tap on the keypad's icon at the top left switches the keypad alone,
            // and one on the chat's icon beside it opens the chat bar
            main.MainCanvas phone = Game.display;
            // A 480x640 canvas gives scale 2; sizeChanged applies it, and the finally restores the
            // device.
            Game.display = new main.MainCanvas() {
                public int getWidth() {
                    return 480;
                }

                public int getHeight() {
                    return 640;
                }
            };
            try {
                Game.display.sizeChanged(0, 0);
                tap(70, 20);
                assertTrue(InputState.toggled);
                assertFalse(InputScreen.active);
                // A second tap undoes the first, so the chat icon is tried with the keypad back as
                // it was.
                tap(70, 20);
                tap(150, 20);
                assertTrue(InputScreen.active);
                tap(150, 20);
            } finally {
                Game.display = phone;
                phone.sizeChanged(0, 0);
            }
            CityMapScreen.getInstance().onNavigate(2); // the menu's chat entry opens the chat bar
            LoginTest.type("xin chao");
            InputScreen bar = InputScreen.getInstance();
            bar.onCommand(1, 0);
            // Packet 55 carries the sender's id, then the line.
            DataInputStream line = erin.await(55);
            assertEquals(GameMidlet.current.id, line.readInt());
            assertEquals("xin chao", line.readUTF());
            assertEquals("xin chao", ((String[]) field(GameMidlet.current.speech, "lines"))[0]);
            CityMapScreen.getInstance().onNavigate(2);
            LoginTest.type("nua");
            // A second send within two seconds is refused: the text stays in the bar and the bar
            // stays open.
            bar.onCommand(1, 0);
            assertEquals("nua", bar.input.getText());
            assertTrue(InputScreen.active);
            // A line from the other player arrives as 77 and shows as a bubble over that player.
            erin.send(77, StandInServer.body(o -> o.writeUTF("chao ban")));
            ConnectionTest.waitFor(() -> Board.findAvatarById(erinId) != null && Board.findAvatarById(erinId).speech != null);
            Bubble b = Board.findAvatarById(erinId).speech;
            assertEquals("chao ban", ((String[]) field(b, "lines"))[0]);
        } finally {
            InputScreen.active = false;
            erin.close();
        }
    }

    // A player already in the city stands where he is; one arrow, after another, walks along its own axis on the floor
    @Test
    public void aPlayerAlreadyThereStandsStillAndOneArrowWalksOneAxis() throws Exception {
        RawClient erin = new RawClient(server.port());
        try {
            int erinId = withOtherInTheCity(erin, "ken");
            Avatar e = Board.findAvatarById(erinId), me = GameMidlet.current;
            int ex = e.x, ey = e.y;
            // Walks right for 15 updates, then up for 15; x must not change during the up move.
            FarmTest.hold(-4, Canvas.RIGHT, 15);
            int x = me.x;
            FarmTest.hold(-1, Canvas.UP, 15);
            assertEquals(x, me.x);
            assertTrue(Board.isWalkable(me.x, me.y));
            // The other player's position must not change.
            assertEquals(ex, e.x);
            assertEquals(ey, e.y);
        } finally {
            erin.close();
        }
    }

    private static void down() {
        Game.onKeyPressed(-2, Canvas.DOWN);
        Game.update();
        Game.onKeyReleased(-2, Canvas.DOWN);
    }

    // The city menu, its fifth entry (Bạn bè), the first friend: his menu
    private static void openFriend() {
        // Opens the city menu; four presses of Down reach its fifth entry.
        CityMapScreen.getInstance().onNavigate(3);
        for (int i = 0; i < 4; i++) {
            down();
        }
        LoginTest.pressFire();
        assertEquals("Bà Tư", ((Action) ((Vector) field(ListMenu.getInstance(), "items")).elementAt(0)).label);
        // The second fire opens the first friend's menu.
        LoginTest.pressFire();
    }

    // The NPC stands on the city map; walking up to it and pressing fire (58): its speech; OK: its menu; "Kết bạn" puts it
    // on the roster, the remove action takes it off; "Quà tặng" lists the gifts, "Thông tin" shows its profile
    @Test
    public void theNpcSpeaksOffersItsMenuAndItsChoicesAnswerWithTheSocialLists() throws Exception {
        enterCity("hoa");
        // 9000 is the NPC's id; the map must also be loaded before walking.
        ConnectionTest.waitFor(() -> Board.findAvatarById(9000) != null && Board.mapWidth > 0);
        Avatar npc = Board.findAvatarById(9000), me = GameMidlet.current;
        int key = npc.x > me.x ? Canvas.RIGHT : Canvas.LEFT;
        Game.onKeyPressed(-4, key);
        // Stops within 30 px of the NPC, or after 100 updates.
        for (int i = 0; i < 100 && Math.abs(npc.x - me.x) > 30; i++) {
            Game.update();
        }
        Game.onKeyReleased(-4, key);
        Game.update();
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> Game.activeScreen == Game.textField);
        assertEquals("Chào cháu, cần bà giúp gì không?", field(Game.textField, "title"));
        // Kind 0 is OK, which asks for the NPC's menu.
        Game.textField.onNavigate(0);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        Vector menu = (Vector) field(ListPopup.getInstance(), "items");
        assertEquals("Kết bạn", ((Action) menu.elementAt(1)).label);
        ((Action) menu.elementAt(1)).execute();
        ConnectionTest.waitFor(() -> CityMapScreen.friendList.size() == 1);
        assertEquals("Bà Tư", ((RosterEntry) CityMapScreen.friendList.elementAt(0)).name);
        assertEquals("Bà đã là bạn của cháu.", field(Game.textField, "title"));
        // Kind 1 closes the reply.
        Game.textField.onNavigate(1);
        // The city menu's "Bạn bè": the friend, a message to him (answered -8), then "Xóa" takes him off
        openFriend();
        // The first entry of the friend's menu is the message; the next fire sends the typed text.
        LoginTest.pressFire();
        LoginTest.type("chao ba");
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> "Đã gửi: chao ba".equals(LoginTest.shown()));
        LoginTest.pressFire();
        openFriend();
        // One Down reaches the remove entry.
        down();
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> CityMapScreen.friendList.isEmpty());
        Network.getInstance().render(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics()); // his page, drawn
        assertEquals("Bà Tư", Network.getInstance().itemAt(Network.getInstance().selected).title);
        // Command 0 is Back from the friend's page.
        Game.currentScreen.handleCommand(0, 0); // Back from his page of messages
        assertSame(CityMapScreen.getInstance(), Game.currentScreen);
        ((Action) menu.elementAt(2)).execute();
        ConnectionTest.waitFor(() -> Game.activeScreen == ListMenu.getInstance());
        // Entries of the menu fetched earlier can still be run after their popup has closed.
        assertEquals("Hoa hồng x3", ((Action) ((Vector) field(ListMenu.getInstance(), "items")).elementAt(0)).label);
        ((Action) menu.elementAt(3)).execute();
        ConnectionTest.waitFor(() -> Game.popup instanceof MessageBox && ((String) field(Game.popup, "message")).startsWith("Cấp: 60\nHạng: 9\n"));
    }

    // OK on the NPC's speech: its menu (a list popup), Down to entry n and fire
    private static void npcMenuEntry(int n) throws Exception {
        // Acts as OK on the NPC's speech, without walking up to it.
        new ParamAction(9000, (byte) -1).execute();
        ConnectionTest.waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        for (int i = 0; i < n; i++) {
            down();
        }
        LoginTest.pressFire();
    }

    // The NPC's menu left on its fourth entry ("Thông tin"), then the help's two-entry link dialog: it starts on its
    // first entry, Down goes to "Đóng" and fire closes it
    @Test
    public void aListShownAfterALongerOneStartsOnItsFirstEntry() throws Exception {
        enterCity("minh");
        npcMenuEntry(3);
        ConnectionTest.waitFor(() -> Game.popup instanceof MessageBox); // the profile, after the reply
        Game.closeDialog();
        // Kind 1 closes the NPC's speech left behind the profile.
        Game.textField.onNavigate(1);
        MapScreen.getInstance().onMenuAction(5, 0);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        // The selection of the longer menu before it is not carried over.
        assertEquals(0, field(ListPopup.getInstance(), "selected"));
        down();
        LoginTest.pressFire();
        assertNull(Game.activeScreen);
    }

    // "Quà tặng": the NPC's reply (a text field), then the gift list in its place: Down moves in the list, and once the
    // list is closed ("Đóng") a letter typed in the city opens the chat bar
    @Test
    public void afterTheGiftListTheKeysReachTheCity() throws Exception {
        enterCity("ngoc");
        npcMenuEntry(2);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListMenu.getInstance());
        down();
        assertEquals(1, field(ListMenu.getInstance(), "selected"));
        // Key -7 closes the list.
        Game.onKeyPressed(-7, 0);
        Game.update();
        Game.onKeyReleased(-7, 0);
        assertNull(Game.activeScreen);
        try {
            Game.onKeyPressed('a', 0);
            assertTrue(InputScreen.active);
        } finally {
            // Closed so the next test does not start with the chat bar open.
            InputScreen.getInstance().onCommand(0, 0); // the bar's "Đóng"
        }
    }

    // The city painted, its pixels
    private static int[] paintCity() {
        Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
        Game.paint(image.getGraphics());
        int[] rgb = new int[Game.screenWidth * Game.screenHeight];
        // The pixels are read with the screen width as the row length, so i / width is the row and
        // i % width the column.
        image.getRGB(rgb, 0, Game.screenWidth, 0, 0, Game.screenWidth, Game.screenHeight);
        return rgb;
    }

    // -33 [50][4]: the xu gained rise over the avatar in the city: only pixels around it change
    @Test
    public void gainsAreDrawnOverTheAvatarInTheCity() throws Exception {
        enterCity("phuong");
        int[] before = paintCity();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(body);
        // Packet -33 with an int of 50 and a byte of 4.
        o.writeInt(50);
        o.writeByte(4);
        MessageHandler.getInstance().onPacket(new Packet((byte) -33, body.toByteArray()));
        int[] after = paintCity();
        Avatar me = GameMidlet.current;
        // The avatar's screen position is its map position minus the scroll.
        int x = me.x - ScrollCamera.getInstance().scrollX, y = me.y - ScrollCamera.getInstance().scrollY, changed = 0;
        for (int i = 0; i < after.length; i++) {
            if (after[i] != before[i]) {
                changed++;
                // Every changed pixel must lie within 40 px horizontally and 20 px vertically of
                // the avatar.
                assertTrue(Math.abs(i % Game.screenWidth - x) < 40 && Math.abs(i / Game.screenWidth - y) < 20);
            }
        }
        assertTrue(changed > 0);
    }

    // -8 a message, -7 a dialog whose OK opens the link, -30 [3] (the city menu's help) brings that dialog
    @Test
    public void theServersNoticesBecomeTheirDialogs() throws Exception {
        enterCity("lan");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeUTF("Bảo trì lúc 9 giờ");
        // Packet -8 carrying only a message becomes a popup showing that message.
        MessageHandler.getInstance().onPacket(new Packet((byte) -8, body.toByteArray()));
        assertEquals("Bảo trì lúc 9 giờ", field(Game.popup, "message"));
        Game.closeDialog();
        MapScreen.getInstance().onMenuAction(5, 0);
        ConnectionTest.waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        Action ok = (Action) ((Vector) field(ListPopup.getInstance(), "items")).elementAt(0);
        // The first entry's OK opens the help link.
        assertTrue(ok.callback instanceof LinkAction);
        assertEquals("http://avatar.example/huongdan", field(ok.callback, "url"));
        assertTrue(Updater.active);
    }
}
