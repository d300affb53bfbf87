package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.HubHost;
import standin.StandInServer;

// The city's shop, bag and world map through the game's own classes against the stand-in server
public class ItemsTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        MessageHandler.getInstance().delegate = null;
        // Cleared so the wait below sees this login's avatar, not one an earlier test left.
        GameMidlet.current = null;
        Session.titleScreen = null;
        Game.popup = null;
        // Off hub mode the login goes straight to the city; stop() sets it back for other test
        // classes.
        RankScreen.hubMode = false;
        Game.showTitle();
        LoginTest.logIn("hoa", "pw");
        ConnectionTest.waitFor(() -> GameMidlet.current != null && Board.objects.contains(GameMidlet.current));
    }

    @After
    public void stop() throws Exception {
        RankScreen.hubMode = true;
        CityMapScreen.returnMapId = 9;
        Game.tutorialActive = false;
        Game.tutorial = null;
        Game.activeScreen = null;
        main.MainCanvas.cursor.active = false;
        Factory.getInstance().disconnect();
        server.close();
    }

    // Picks entry i of the menu shown
    private static void pick(int i) {
        ListMenu menu = (ListMenu) Game.activeScreen;
        // Cleared before the pick, so a wait for the next menu cannot match this one when both
        // have the same size.
        Game.activeScreen = null;
        ((Action) menuItems(menu).elementAt(i)).execute();
    }

    private static Vector menuItems(ListMenu menu) {
        try {
            java.lang.reflect.Field f = ListMenu.class.getDeclaredField("items");
            f.setAccessible(true);
            return (Vector) f.get(menu);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForMenu(int entries) throws InterruptedException {
        // Menus are told apart only by their number of entries.
        ConnectionTest.waitFor(() -> Game.activeScreen instanceof ListMenu && menuItems((ListMenu) Game.activeScreen).size() == entries);
    }

    // The city's Menu key opens the avatar menu (bag, info, shop, world map, friends, top-up, wheel); entry i of it is picked
    private static void avatarMenu(int i) throws InterruptedException {
        ConnectionTest.waitFor(() -> CityMapScreen.getInstance().menuTarget != null); // set as the city is entered
        CityMapScreen.getInstance().menuTarget.execute();
        waitForMenu(7);
        pick(i);
    }

    // The avatar menu's shop: category, then item; the money goes down by the price
    private static void buy(int category, int item, int xuAfter) throws InterruptedException {
        avatarMenu(2);
        waitForMenu(2);
        pick(category);
        // Category 0 lists three items and the other category two.
        waitForMenu(category == 0 ? 3 : 2);
        pick(item);
        ConnectionTest.waitFor(() -> GameMidlet.current.stats[2] == xuAfter);
    }

    private static void answerYes() {
        MessageBox box = (MessageBox) Game.popup;
        Game.popup = null;
        box.button.execute();
    }

    @Test
    public void theShopSellsFromTheAccountsOneXuAndRefusesWhenItIsShort() throws Exception {
        // 1000 − 300 = 700, then 700 − 400 = 300. The third try asks 400 of 300 and is refused.
        buy(0, 0, 700);
        buy(0, 1, 300);
        avatarMenu(2);
        waitForMenu(2);
        pick(0);
        waitForMenu(3);
        pick(1);
        ConnectionTest.waitFor(() -> "Bạn không đủ tiền".equals(messageOf(Game.popup)));
        assertEquals(300, GameMidlet.current.stats[2]);
        // the player's info (34) shows the money left
        avatarMenu(1);
        ConnectionTest.waitFor(() -> messageOf(Game.popup).startsWith(Strings.TEXT_PLAYER + "hoa. " + Strings.TEXT_COINS + "300$"));
        // a top-up (the hub's, paid by the test) adds to the same xu: the info shows it, the shop sells from it, and the
        // login after a lost connection brings what is left
        Game.popup = null;
        // The 500 paid for hoa reach the balance through the top-up's third row: 300 + 500 = 800.
        HubHost.pay("hoa", 500);
        avatarMenu(5);
        ConnectionTest.waitFor(() -> Game.currentScreen == TopUpListScreen.getInstance());
        TopUpListScreen.getInstance().setSelection(2, false);
        TopUpListScreen.getInstance().handleSelect(1, 0);
        ConnectionTest.waitFor(() -> GameMidlet.current.stats[2] == 800);
        Game.popup = null;
        TopUpListScreen.getInstance().handleSelect(0, 0);
        avatarMenu(1);
        ConnectionTest.waitFor(() -> String.valueOf(messageOf(Game.popup)).startsWith(Strings.TEXT_PLAYER + "hoa. " + Strings.TEXT_COINS + "800$"));
        Game.popup = null;
        // 800 − 400 leaves 400, which the login after the drop must bring back.
        buy(0, 1, 400);
        Avatar me = GameMidlet.current;
        Factory.getInstance().disconnect();
        MessageHandler.getInstance().onDisconnected(); // as the reader does when the connection drops
        LoginTest.pressFire();
        LoginTest.pressFire();
        // A new avatar object shows that the 400 came from the new login and not from the old
        // object.
        ConnectionTest.waitFor(() -> GameMidlet.current != me && GameMidlet.current.stats[2] == 400);
    }

    @Test
    public void theBagsClothesArePutOnAThingIsUsedAndOneDroppedWithItsConfirm() throws Exception {
        buy(0, 0, 700);
        // 1000 − 300 = 700, then the bread costs 50, leaving 650.
        buy(1, 0, 650);
        // the bag (-45, answered by -47) opens on its clothes tab
        avatarMenu(0);
        InventoryScreen bag = InventoryScreen.getInstance();
        ItemGridScreen grid = ItemGridScreen.getInstance();
        ConnectionTest.waitFor(() -> Game.currentScreen == grid);
        // One shirt is in the clothes tab and one bread in the other.
        assertEquals(1, grid.itemLists[0].size());
        assertEquals(1, grid.itemLists[1].size());

        // the shirt is put on: the avatar wears it
        grid.okTarget.execute();
        // Clothes use slots 14-30, so a filled slot 14 means the shirt is worn.
        ConnectionTest.waitFor(() -> ItemRegistry.findSlot(14, GameMidlet.current.items) != null);

        // the bread (99) asks, then how many, then is used
        grid.moveTab(1);
        grid.okTarget.execute();
        assertEquals(Strings.useConfirm, messageOf(Game.popup));
        answerYes();
        assertSame(Game.inputField, Game.activeScreen);
        Game.inputField.content.setText("1");
        Game.inputField.onNavigate(0);
        ConnectionTest.waitFor(() -> messageOf(Game.popup) != null && messageOf(Game.popup).startsWith("Bạn đã dùng 1"));
        // none is left: the bread is gone from the bag's grid at once
        assertTrue(bag.tabs[1].isEmpty());
        assertEquals(0, grid.itemLists[1].size());

        // the shirt is dropped after its confirm: gone from the tab and off the avatar
        Game.popup = null;
        grid.moveTab(-1);
        Game.activeScreen = null;
        Game.update(); // a frame sets the tab's drop key
        grid.menuTarget.execute();
        assertEquals(Strings.confirmRemove, messageOf(Game.popup));
        answerYes();
        assertTrue(bag.tabs[0].isEmpty());
        ConnectionTest.waitFor(() -> ItemRegistry.findSlot(14, GameMidlet.current.items) == null);

        // a bag (-47) with an item the server has not described (-97) shows the others
        MessageHandler.getInstance().onPacket(new Packet((byte) -47, StandInServer.body(o -> {
            // A count of two, then for each item its id, a byte and its name. 2999 has no
            // description and is left out, so only the shirt shows.
            o.writeShort(2);
            o.writeShort(2999);
            o.writeByte(1);
            o.writeUTF("?");
            o.writeShort(2001);
            o.writeByte(1);
            o.writeUTF("Áo sơ mi");
        })));
        assertEquals(1, grid.itemLists[0].size());
        assertTrue(bag.tabs[1].isEmpty());
    }

    static String messageOf(BaseScreen popup) {
        try {
            java.lang.reflect.Field title = MessageBox.class.getDeclaredField("message");
            title.setAccessible(true);
            return popup instanceof MessageBox ? (String) title.get(popup) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // The world map (-92) opens with the tutorial on a first entry; its pins are walked; a pin's place is travelled to
    @Test
    public void theWorldMapShowsItsPlacesAndTravelsToOne() throws Exception {
        avatarMenu(3);
        // the reader thread builds the map screen as -92 comes: built here too, the two shared the image group
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof MapScreen && Game.tutorial != null && TutorialScreen.active);
        MapScreen map = MapScreen.getInstance();
        Thread.sleep(200); // the reader thread ends onEnter
        // Next walks all the intro's pages in this one visit, then the intro ends
        while (TutorialScreen.active && Game.tutorial != null) {
            Game.tutorial.okTarget.execute();
        }
        assertNull(Game.tutorial);
        assertFalse(Game.tutorialActive);

        map.selectedIndex = 0;
        press(map, 6);
        assertEquals(1, map.selectedIndex);
        press(map, 2);
        press(map, 2);
        assertEquals(7, map.selectedIndex);

        // OK opens the map's menu; "Đi tới" travels to the pin's place (the market, map 15)
        map.okTarget.execute();
        // "Đi tới" is counted from the end of the menu, as the sixth from last.
        pick(menuItems((ListMenu) Game.activeScreen).size() - 6);
        ConnectionTest.waitFor(() -> Board.mapId == 15 && Game.currentScreen == CityMapScreen.getInstance());
    }

    private static void press(BaseScreen screen, int key) {
        // Input is cleared before and after, so this one update sees only this key.
        Game.clearInput();
        Game.keysPressed[key] = true;
        screen.update();
        Game.clearInput();
    }
}
