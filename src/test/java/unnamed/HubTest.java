package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.HubHost;
import standin.RawClient;
import standin.StandInServer;

// The game hub against the stand-in server: the grid, rankings, money transfer, top-up and the lucky wheel
public class HubTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        // Port 0 lets the system pick a free port, and the client is pointed at it before the
        // title screen and the login.
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        MessageHandler.getInstance().delegate = null;
        // Hub mode makes the login end on the rank grid, which the wait below needs. The other
        // statics are reset because earlier tests leave them set.
        RankScreen.hubMode = true;
        Session.titleScreen = null;
        Game.popup = null;
        Game.activeScreen = null;
        Game.showTitle();
        LoginTest.logIn("hana", "pw");
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
    }

    @After
    public void stop() throws Exception {
        Factory.getInstance().disconnect();
        server.close();
    }

    static Object field(Object o, Class<?> c, String name) {
        try {
            // getDeclaredField sees only fields declared on c itself, so c must be the declaring
            // class. Any failure becomes an AssertionError that fails the test.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void press(int code, int action) {
        // One frame runs between press and release, so an update sees the key held.
        Game.onKeyPressed(code, action);
        Game.update();
        Game.onKeyReleased(code, action);
    }


    // The arrows move the cursor over the icons (down only where an icon is below); Start on the fifth opens the transfer
    @Test
    public void theGridsCursorChoosesTheTransfer() {
        // From 0, right gives 1 and down stays there, since no icon is below it. From 0 again,
        // down gives 4, the fifth icon.
        press(-4, Canvas.RIGHT);
        press(-1, Canvas.DOWN);
        assertEquals(1, field(RankScreen.getInstance(), RankScreen.class, "selectedIndex"));
        press(-3, Canvas.LEFT);
        press(-1, Canvas.DOWN);
        assertEquals(4, field(RankScreen.getInstance(), RankScreen.class, "selectedIndex"));
        press(-5, Canvas.FIRE);
        assertSame(TransferAmountMenu.getInstance(), Game.activeScreen);
    }

    // "Xếp hạng" asks the stand-in (-30 [1]): its -23 list ranks the accounts by xu, with the own rank
    @Test
    public void rankingsListTheAccountsWithTheOwnRank() throws Exception {
        RawClient rich = new RawClient(server.port());
        try {
            rich.logIn("kim", "pw");
            // Kim moves 100 xu away and waits for the -102 answer, so the rankings see 1000 for
            // hana and 900 for kim.
            rich.send(-95, StandInServer.body(o -> o.writeInt(100)));
            rich.await(-102);
            press(-6, 0);
            ConnectionTest.waitFor(() -> Game.currentScreen instanceof ListScreen);
            Vector items = (Vector) field(ListScreen.getInstance(), ListScreen.class, "items");
            assertEquals("1. hana - 1000 xu", ((ListEntry) items.elementAt(0)).label);
            assertEquals("2. kim - 900 xu", ((ListEntry) items.elementAt(1)).label);
            assertTrue(((ListEntry) items.elementAt(1)).detail.endsWith("Hạng của bạn: 1/2"));
        } finally {
            rich.close();
        }
    }

    // Through the grid: 1000 of the 1000 xu go to xèng, once, and the own balance shows both (the -102 on the hub): the
    // account's one xèng, that of the login and of the tables; then the same is more than is left: refused
    @Test
    public void aTransferMovesXuToXengOnceAndMoreThanTheBalanceIsRefused() throws Exception {
        Avatar me = GameMidlet.current;
        assertEquals(10000, me.stats[3]);
        // A fresh menu starts its amount from its own default, not from where an earlier test left
        // it.
        TransferAmountMenu.instance = null;
        press(-1, Canvas.DOWN);
        press(-5, Canvas.FIRE);
        press(-4, Canvas.RIGHT);
        press(-5, Canvas.FIRE);
        press(-5, Canvas.FIRE);
        assertNull(Game.popup);
        // 1000 xu become 1000 xèng: xu goes from 1000 to 0 and xèng from 10000 to 11000.
        ConnectionTest.waitFor(() -> me.stats[2] == 0 && me.stats[3] == 11000);
        // The same three presses ask for 1000 again with 0 xu left, so nothing moves.
        press(-5, Canvas.FIRE);
        press(-5, Canvas.FIRE);
        press(-5, Canvas.FIRE);
        ConnectionTest.waitFor(() -> "Bạn không đủ xu để chuyển".equals(LoginTest.shown()));
        assertEquals(0, me.stats[2]);
        assertEquals(11000, me.stats[3]);
        // a player at a table sees the same xèng when the account sits down
        RawClient kim = new RawClient(server.port());
        try {
            kim.logIn("kim", "pw");
            // Kim is at a table before hana sits, so kim receives hana's seat packet (10).
            kim.send(7, new byte[] {0});
            kim.send(8, new byte[] {0});
            kim.await(8);
            Navigator.getInstance().goTo(3);
            CityMapScreen.actionCode = 0;
            ConnectionTest.waitFor(() -> Game.currentScreen instanceof RoomMenu);
            RoomMenu.getInstance().handleSelect(1, 0);
            DataInputStream seated = kim.await(10);
            // Three bytes precede the account id. After the name comes the xèng, which must be the
            // 11000 the transfer left.
            seated.skipBytes(3);
            assertEquals(me.id, seated.readInt());
            seated.readUTF();
            assertEquals(11000, seated.readInt());
        } finally {
            kim.close();
        }
    }

    // From the farm (hub, city, farm), its menu's exchange (75): 100 xu go to farm xu and leave the xu shown, as a
    // transfer's do
    @Test
    public void theFarmExchangeTakesTheXuShown() throws Exception {
        RankScreen.getInstance().onCommand(1, -1);
        ConnectionTest.waitFor(() -> Board.objects.contains(GameMidlet.current) && Board.mapWidth > 0);
        // Cleared so the wait below sees plots from this farm visit and not from an earlier one.
        FarmScreen.plots = null;
        Navigator.getInstance().openPlace(25, GameMidlet.current.id);
        try {
            ConnectionTest.waitFor(() -> FarmScreen.plots != null && Game.currentScreen instanceof FarmScreen);
            ActionMenu.requestTopUp(); // the farm menu's last entry
            ConnectionTest.waitFor(() -> "Tỉ giá: 1 xu = 10 xu nông trại".equals(LoginTest.shown()));
            Game.popup = null;
            TopUpListScreen.getInstance().handleSelect(2, 0);
            LoginTest.type("100");
            Game.inputDialog.onNavigate(0);
            // The third entry exchanges 100 of the 1000 xu and leaves 900; at the shown rate the
            // 100 are 1000 farm xu.
            ConnectionTest.waitFor(() -> GameMidlet.current.stats[2] == 900);
        } finally {
            Board.mapId = ItemRegistry.currentType = -1; // as the farm test leaves it: the next login's city is map 9, no farm
            CityMapScreen.returnMapId = 9;
        }
    }

    // The SMS entry shows its text with the account filled in, then sends it; a card needs both fields and is answered
    // unpaid, and its form opens again on its first field; ServerNap, by a tap on its row or by the keys, sends its text
    // (-76), also unpaid
    @Test
    public void topUpEntriesSmsCardAndServerNap() throws Exception {
        GameMidlet.user.text = "hana";
        TopUpListScreen list = TopUpListScreen.getInstance();
        ActionMenu.getInstance().onNavigate(6); // the city menu's "Nạp tiền": the stand-in's ways
        ConnectionTest.waitFor(() -> Game.currentScreen == list);
        Game.paint(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
        list.handleSelect(1, 0);
        assertEquals(Strings.dialogTitle, LoginTest.shown());
        ((Action) ((Vector) field(Game.popup, MessageBox.class, "items")).elementAt(0)).execute();
        assertEquals("NAP hana gửi 8785", LoginTest.shown());
        ((Action) ((Vector) field(Game.popup, MessageBox.class, "items")).elementAt(0)).execute();
        // Either answer passes, since the test checks only that the sending was tried and
        // reported.
        ConnectionTest.waitFor(() -> Strings.SMS_SENT.equals(LoginTest.shown()) || Strings.SMS_FAILED.equals(LoginTest.shown()));
        list.setSelection(1, false);
        list.handleSelect(1, 0);
        assertSame(OptionMenu.getInstance(), Game.popup);
        TextInput[] fields = (TextInput[]) field(OptionMenu.getInstance(), OptionMenu.class, "items");
        LoginTest.type("123"); // typed into the form's first field, then the second
        press(-2, Canvas.DOWN);
        LoginTest.type("456");
        assertEquals("456", fields[1].getText());
        fields[0].setText("");
        OptionMenu.getInstance().okTarget.execute();
        assertEquals(Strings.emptyFieldText, LoginTest.shown());
        fields[0].setText("123");
        OptionMenu.getInstance().okTarget.execute();
        ConnectionTest.waitFor(() -> "Giao dịch chưa được thanh toán".equals(LoginTest.shown()));
        Game.popup = null;
        list.handleSelect(1, 0); // the card again: its form starts on its first field, where the last one ended on its second
        LoginTest.type("7");
        assertEquals("7", ((TextInput[]) field(OptionMenu.getInstance(), OptionMenu.class, "items"))[0].getText());
        Game.popup = null;
        // a tap on the third row, near the list's left, chooses that row and runs it (ServerNap); the keys do so again
        int rowY = main.MainCanvas.cursor.originY + FarmScreenBase.itemHeight * 5 / 2;
        Game.onPointerPressed(Game.screenWidth / 5, rowY);
        Game.update();
        assertEquals(2, list.selectedIndex);
        Game.onPointerReleased(Game.screenWidth / 5, rowY);
        // Frames after the release let the chosen row's action run.
        for (int i = 0; i < 7; i++) {
            Game.update();
        }
        ConnectionTest.waitFor(() -> "Giao dịch chưa được thanh toán".equals(LoginTest.shown()));
        Game.popup = null;
        list.setSelection(2, false);
        list.handleSelect(1, 0);
        ConnectionTest.waitFor(() -> "Giao dịch chưa được thanh toán".equals(LoginTest.shown()));
        Game.popup = null;
        // Entry 0 leaves the list for the hub's grid.
        list.handleSelect(0, 0);
        assertSame(RankScreen.getInstance(), Game.currentScreen);
    }

    // Opened from the city menu, Quay then fire held: the wheel sends its charge; it stops where the stand-in's prizes are on the slots at 150-210°
    @Test
    public void theWheelStopsOnTheStandInsPrizes() throws Exception {
        WheelScreen wheel = WheelScreen.getInstance();
        press(-7, 0); // the hub's Menu: the city
        ConnectionTest.waitFor(() -> GameMidlet.screenId == 9 && Board.objects.contains(GameMidlet.current));
        ActionMenu.getInstance().onNavigate(7); // the city menu's wheel
        assertSame(wheel, Game.currentScreen);
        press(-5, Canvas.FIRE); // "Quay"
        // Fire is pressed again and not released, so each update below sees it held.
        Game.onKeyPressed(-5, Canvas.FIRE);
        for (int i = 0; i < 70; i++) { // held, the pull charges until it spins
            Game.update();
        }
        Game.onKeyReleased(-5, Canvas.FIRE);
        // The spin starts only once the server's answer sets the timer. The loop then runs the
        // wheel alone until it stops.
        ConnectionTest.waitFor(() -> (Integer) field(wheel, WheelScreen.class, "spinTimer") > 0);
        while ((Integer) field(wheel, WheelScreen.class, "spinTimer") > 0) {
            wheel.update();
        }
        // wheelAngle / 20 is read as degrees and / 30 as one of 12 slots of 30°: 3600 gives 180°
        // and slot 6.
        int slot = (Integer) field(wheel, WheelScreen.class, "wheelAngle") / 20 / 30;
        Vector results = (Vector) field(wheel, WheelScreen.class, "results");
        int xu = 0;
        for (int i = 0; i < 3; i++) {
            // Adding 17 keeps the index positive for any slot up to 11. Slot 6 reads prizes 11, 0
            // and 1.
            int[] prize = HubHost.PRIZES[(17 + i - slot) % 12];
            ResultEntry r = (ResultEntry) results.elementAt(i);
            assertEquals(prize[0], r.kind);
            // The prize's value sits in a different field for each kind: amount for 2, points for
            // 3, bonus otherwise.
            assertEquals(prize[1], r.kind == 2 ? r.amount : r.kind == 3 ? r.points : r.bonus);
            // Only kind 4 pays xu, so only its bonus adds to the balance.
            xu += r.kind == 4 ? r.bonus : 0;
        }
        // Collecting adds the won xu to the 1000 the account started with.
        wheel.onCommand(2, 0);
        assertEquals(1000 + xu, GameMidlet.current.stats[2]);
    }
}
