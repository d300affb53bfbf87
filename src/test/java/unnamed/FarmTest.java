package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.FarmHost;
import standin.StandInServer;

// The farm through the game's own classes against the stand-in server
public class FarmTest {

    /**
     * One server per test, on a free port.
     */
    private StandInServer server;
    private FarmHost.Farm farm;

    /**
     * Polls every 25 ms for up to 600 tries (15 s), then asserts once more.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }


    // Logs in, goes from the hub to the city and from there to the own farm (-32 [25][own id], answered -1 [10]), and
    // waits for its map: tables, inventory and snapshot
    @Before
    public void enter() throws Exception {
        Device.init();
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        // The game keeps its state in statics; everything an earlier test left is reset before
        // logging in.
        Factory.getInstance().listener = MessageHandler.getInstance();
        MessageHandler.getInstance().delegate = null;
        GameMidlet.current = null;
        GameMidlet.screenId = 0;
        Session.titleScreen = null;
        Game.popup = null;
        Game.activeScreen = null;
        RankScreen.hubMode = true;
        Cleanup.cleanup();
        FarmScreen.plots = null;
        FarmScreen.silo = null;
        Board.mapId = -1;
        FarmScreen.animals.removeAllElements();
        FarmHost.minutes = 0;
        // A fresh account each run, so the server builds a new farm; farms are looked up by
        // account at the end.
        String account = "farmer" + System.nanoTime() % 100000;
        Game.showTitle();
        LoginTest.logIn(account, "pw");
        waitFor(() -> Game.currentScreen instanceof RankScreen);
        // From the hub to the city; the wait then needs the player on the board and the city's map
        // laid out.
        RankScreen.getInstance().onCommand(1, -1);
        waitFor(() -> Board.objects.contains(GameMidlet.current) && Board.mapWidth > 0);
        ScrollCamera.getInstance().target = null; // until the farm is laid out (Scene.follow)
        Navigator.getInstance().openPlace(25, GameMidlet.current.id);
        // Tables, inventory and snapshot arrive in separate packets; all three must be in.
        waitFor(() -> FarmScreen.plots != null && FarmScreen.stock != null && FarmScreen.silo != null);
        farm = FarmHost.farms.get(account);
    }

    @After
    public void stop() throws Exception {
        // Disconnected before the server closes, so the client ends its own connection.
        Factory.getInstance().disconnect();
        server.close();
        Thread.sleep(300); // the farm's last answers are read before the next login
        Board.mapId = -1;
        RankScreen.hubMode = true;
        CityMapScreen.returnMapId = 9; // the farm's 50 was map 25
        Game.activeScreen = null;
        Game.popup = null;
        Game.tutorial = null;
        Game.tutorialActive = false;
    }

    /**
     * Plots nulled first, so the wait below sees the new answer and not the list already held.
     */
    private void reload() throws Exception {
        FarmScreen.plots = null;
        FarmScreen.getInstance().reloadFarm(FarmScreen.farmId, false);
        waitFor(() -> FarmScreen.plots != null);
    }

    private UpgradeSlot plot(int i) {
        return (UpgradeSlot) FarmScreen.plots.elementAt(i);
    }

    // The farm screen shows the own farm (24) built from the tables, the inventory and the snapshot: 8 plots
    // laid on the map where the cursor finds them, the hen, the coins, the silo
    @Test
    public void enteringFromTheCityShowsTheOwnFarm() throws Exception {
        waitFor(() -> Game.currentScreen instanceof FarmScreen);
        assertEquals(24, Board.mapId);
        assertTrue(Board.objects.contains(plot(7)));
        // The overlay is row-major: row mapY times mapWidth plus column mapX; 51 marks a plot's
        // cell.
        assertEquals(51, Board.overlay[plot(7).mapY * Board.mapWidth + plot(7).mapX]);
        assertEquals(2, ItemDb.seedList.length);
        assertEquals(8, FarmScreen.plots.size());
        assertEquals(1, FarmScreen.animals.size());
        assertEquals(GameMidlet.current.id, FarmScreen.farmId);
        assertEquals(500, GameMidlet.current.coins[0]);
        assertEquals(100, FarmScreen.silo.size);
        assertEquals(2, ItemStack.find(FarmScreen.getInventory(), 1).count);
    }

    // Two carrots planted, fertiliser and pesticide used; an unripe plot is refused, a ripe one harvested
    @Test
    public void plantCareAndHarvest() throws Exception {
        Network net = Network.getInstance();
        int emptyTile = plot(1).tile; // as laid out on entering
        net.requestPlant(FarmScreen.farmId, 0, 1);
        net.requestPlant(FarmScreen.farmId, 1, 1);
        // An empty inventory means both carrot seeds (2 at entry) were used.
        waitFor(() -> plot(1).cropId == 1 && FarmScreen.getInventory().isEmpty());
        // The server's clock, set directly: planted at minute 0, the plot has 30 elapsed after
        // this.
        FarmHost.minutes = 30;
        net.requestUseItem(FarmScreen.farmId, 0, 111);
        waitFor(() -> ItemStack.find(FarmScreen.warehouse, 111) == null && plot(0).barPercent == 100);
        assertEquals(30, plot(0).elapsed);
        assertEquals(2, plot(0).frame);
        reload();
        assertTrue(plot(1).showIconB);
        net.requestUseItem(FarmScreen.farmId, 1, 112);
        waitFor(() -> !plot(1).showIconB);
        net.requestHarvest(FarmScreen.farmId, 0);
        waitFor(() -> FarmHost.NOT_RIPE.equals(LoginTest.shown()));
        FarmHost.minutes = 60;
        net.requestHarvest(FarmScreen.farmId, 1);
        waitFor(() -> plot(1).progress == 100);
        // Five carrots from the sprayed plot, matching the server's product count.
        assertEquals(5, ItemStack.find(FarmScreen.stock, 1).count);
        assertEquals(5, (int) farm.products.get(1));
        net.requestPlant(FarmScreen.farmId, 1, -1); // cleared (Dọn ô đất): the plot's whole state read, it is drawn empty
        waitFor(() -> plot(1).progress == 0 && plot(1).tile == emptyTile);
    }

    // The sick hen cured; hungry, she walks to the feed thrown before her and eats a grain; her eggs collected
    // from the farmer's place before her pen, then she is sold
    @Test
    public void feedCureCollectAndSellTheHen() throws Exception {
        Network net = Network.getInstance();
        // At minute 150 the hen is sick, hungry and has 3 products.
        FarmHost.minutes = 150;
        reload();
        Animal hen = FarmScreen.findAnimal(0);
        assertTrue(hen.buffFlags[0] && hen.hungry);
        assertEquals(3, hen.productCount);
        net.requestUseItem(FarmScreen.farmId, 0, 116);
        waitFor(() -> !hen.buffFlags[0]);
        // The camera follows the player only once the farm is laid out.
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        // spawned where the farmer's place beside her, and the cell below it, stay on the farm
        while (hen.x < 2 * Board.tileSize || hen.y + 2 * Board.tileSize >= Board.rows * Board.tileSize) {
            hen.spawn();
        }
        // Player 34 left of the hen and 12 below her, facing 0; the feed drops before him.
        GameMidlet.current.x = hen.x - 34;
        GameMidlet.current.y = hen.y + 12;
        GameMidlet.current.facing = 0;
        FarmScreen.getInstance().dropFeed(ItemStack.find(FarmScreen.warehouse, 114), 0);
        // Bounded at 2000 frames; the wait after it fails the test if she is still hungry.
        for (int i = 0; i < 2000 && hen.hungry; i++) {
            Game.update();
            Thread.sleep(5);
        }
        waitFor(() -> hen.growthPercent == 100 && !hen.hungry);
        // Player 23 to the right of the pen, facing left, so the cursor is on the pen.
        GameMidlet.current.x = GameMidlet.current.targetX = Coop.penPosition.x + 23;
        GameMidlet.current.y = GameMidlet.current.targetY = Coop.penPosition.y;
        GameMidlet.current.facing = MovingSprite2.FACING_LEFT;
        Game.update();
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> ItemStack.find(FarmScreen.stock, 60) != null);
        assertEquals(3, ItemStack.find(FarmScreen.stock, 60).count);
        hen.paintAt(javax.microedition.lcdui.Image.createImage(64, 64).getGraphics(), 32, 32, false); // drawn: its size known
        net.requestSellAnimal(FarmScreen.farmId, 0);
        waitFor(() -> FarmScreen.findAnimal(0) == null);
        waitFor(() -> GameMidlet.current.coins[0] == 550); // onAnimalSold takes the hen away before it sets the coins
    }

    // Two things bought with coins and one with gold, a product sold; too dear: refused
    @Test
    public void buyAndSellInTheShop() throws Exception {
        Network net = Network.getInstance();
        // Arguments: item id, amount, currency (1 coins, 2 gold); 3 carrot seeds take the
        // inventory's 2 to 5.
        PacketSender2.getInstance().sendPacket62((short) 1, (byte) 3, 1);
        waitFor(() -> ItemStack.find(FarmScreen.getInventory(), 1).count == 5);
        PacketSender2.getInstance().sendPacket62((short) 112, (byte) 2, 1);
        waitFor(() -> ItemStack.find(FarmScreen.warehouse, 112).count == 3);
        // Coins 500 before these two buys.
        assertEquals(460, GameMidlet.current.coins[0]);
        PacketSender2.getInstance().sendPacket62((short) 117, (byte) 1, 2);
        waitFor(() -> ItemStack.find(FarmScreen.warehouse, 117) != null);
        assertEquals(9, GameMidlet.current.coins[2]);
        PacketSender2.getInstance().sendPacket62((short) 2, (byte) 100, 1);
        waitFor(() -> FarmHost.NOT_ENOUGH.equals(LoginTest.shown()));
        // The refused purchase leaves the server's coins as they were.
        assertEquals(460, farm.coins);
        // The product is put on both sides, so client and server agree on what is sold.
        farm.products.put(1, 4);
        FarmScreen.stock.addElement(stack(1, 4));
        net.requestSell(1);
        waitFor(() -> ItemStack.find(FarmScreen.stock, 1) == null);
        // Four carrots sold take 460 to 480.
        assertEquals(480, GameMidlet.current.coins[0]);
    }

    // Land bought, the farm expanded, the silo's upgrade started, a recipe crafted, a plot upgraded
    @Test
    public void landExpansionSiloCraftAndServices() throws Exception {
        Network net = Network.getInstance();
        net.requestLandInfo(FarmScreen.farmId);
        waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        FarmScreen.plots = null;
        FarmScreen.getInstance().onCommand(51, -1); // its first choice: coins
        waitFor(() -> FarmHost.BOUGHT.equals(LoginTest.shown()) && FarmScreen.plots != null);
        // Land costs 200 coins (500 to 300) and adds 4 plots (8 to 12).
        assertEquals(300, GameMidlet.current.coins[0]);
        assertEquals(12, FarmScreen.plots.size());
        Game.activeScreen = null;
        net.requestExpand(0, 0);
        waitFor(() -> Game.activeScreen == ListPopup.getInstance());
        ((Action) choices().elementAt(0)).execute();
        waitFor(() -> farm.cols == 1);
        reload();
        // One spare column makes the map 23 wide.
        waitFor(() -> FarmScreen.spareCols == 1 && Board.mapWidth == 23);
        net.requestStartUpgrade(1);
        // 3600 seconds, shown below as 60 minutes.
        waitFor(() -> FarmScreen.silo.upgradeRemaining == 3600);
        FarmScreen.getInstance().onMenuSelected(14, -1); // the silo's information
        waitFor(() -> "Kho c\u1ea5p 1: 0/100, n\u00e2ng c\u1ea5p c\u00f2n 60 ph\u00fat".equals(LoginTest.shown()));
        farm.products.put(1, 3);
        FarmScreen.stock.addElement(stack(1, 3));
        FarmScreen.getInstance().showCraftMenu();
        assertSame(ItemGridScreen.getInstance(), Game.currentScreen);
        ItemGridScreen.getInstance().handleCommand(1, 0); // the recipe under the cursor: its carrots are checked, then 86
        assertTrue(Game.currentScreen instanceof FarmScreen);
        waitFor(() -> FarmScreen.craftRecipe == FarmHost.RECIPE[0]);
        // 1800 seconds, which the clock's 30 minutes cover before the item is taken.
        assertEquals(1800, FarmScreen.craftSecondsLeft);
        FarmHost.minutes = 30;
        PacketSender s = Navigator.getInstance();
        // 92 opened, then sent by saveAndClose: the crafted item is taken.
        s.open((byte) 92);
        s.saveAndClose();
        waitFor(() -> FarmScreen.findExtraItem(120) != null);
        net.requestUpgradePlot(1, 1);
        waitFor(() -> plot(0).level == 2);
        assertEquals(2, farm.plots.get(0).level);
    }

    // Through a tap: the farmer where a tap leads him, left of the land for sale (the cell after the plots);
    // a tap on it asks its price
    @Test
    public void aTapOnTheLandForSaleAsksItsPrice() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        int cellX = plot(4).mapX + 1, cellY = plot(4).mapY; // the ninth cell of the first block
        GameMidlet.current.x = GameMidlet.current.targetX = plot(4).x;
        GameMidlet.current.y = GameMidlet.current.targetY = plot(4).y;
        GameMidlet.current.facing = MovingSprite2.FACING_LEFT; // the cursor on another plot
        Game.update();
        // Screen x: the cell's map pixel plus 12 into it, minus the view's scroll.
        int x = cellX * Board.tileSize + 12 - ScrollCamera.getInstance().scrollX;
        int y = cellY * Board.tileSize + 12 - ScrollCamera.getInstance().scrollY;
        Game.onPointerPressed(x, y);
        Game.onPointerReleased(x, y);
        Game.update();
        Game.update(); // there: he turns to it
        waitFor(() -> Game.activeScreen == ListPopup.getInstance());
    }

    // Through a tap on a phone twice as wide (scale 2): the harvest round (Thu hoạch) shows its first plot, and a
    // tap on an empty plot beside it sends the farmer before that plot
    @Test
    public void aTapInTheHarvestRoundLeadsToThatPlotAtScaleTwo() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        // Layout saved and restored in finally, so a failure cannot leave later tests at 480 by
        // 640.
        int width = Game.screenWidth, height = Game.screenHeight;
        Game.layout(480, 640);
        Game.scene.follow(); // the view's bounds at that scale, as on entering
        try {
            FarmScreen.getInstance().onMenuSelected(7, 0);
            for (int i = 0; i < 40; i++) {
                Game.update();
            }
            // At scale 2 the map pixel is doubled before the scroll is taken off.
            int x = (plot(5).mapX * Board.tileSize + 12) * 2 - ScrollCamera.getInstance().scrollX;
            int y = (plot(5).mapY * Board.tileSize + 12) * 2 - ScrollCamera.getInstance().scrollY;
            assertTrue(x >= 0 && x < 480 && y >= 0 && y < 640);
            Game.onPointerPressed(x, y);
            Game.onPointerReleased(x, y);
            Game.update();
            // Walk target: the cell left of the plot, 12 down its column.
            assertEquals((plot(5).mapX - 1) * Board.tileSize, Board.walkTarget.x);
            assertEquals(plot(5).mapY * Board.tileSize + 12, Board.walkTarget.y);
        } finally {
            Game.layout(width, height);
            Game.scene.follow();
        }
    }

    // The farmer walks right with the arrow key, and the view follows him: he stays on the screen
    @Test
    public void theFarmerWalksWithTheArrowKeys() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        int x = GameMidlet.current.x, scroll = ScrollCamera.getInstance().scrollX;
        hold(-4, Canvas.RIGHT, 30);
        assertTrue(GameMidlet.current.x > x);
        assertTrue(ScrollCamera.getInstance().scrollX > scroll);
        assertTrue(GameMidlet.current.x - ScrollCamera.getInstance().scrollX < Game.screenWidth);
    }

    // Through the keys: the shop's first seed names its product; two bought with coins (quantity box,
    // then the trade dialog's coins); the Vật phẩm tab's first item bought too, then the shop left
    @Test
    public void buyingSeedsAndAnItemThroughTheShop() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        FarmScreen.getInstance().showShop();
        Game.update();
        Field messages = ItemGridScreen.class.getDeclaredField("messages");
        messages.setAccessible(true);
        assertEquals("S\u1ea3n ph\u1ea9m: C\u00e0 r\u1ed1t", ((MessageLine) ((java.util.Vector) messages.get(null)).elementAt(3)).text);
        hold(-5, Canvas.FIRE, 1);
        hold(-4, Canvas.RIGHT, 1);
        hold(-4, Canvas.RIGHT, 1);
        hold(-5, Canvas.FIRE, 1);
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> ItemStack.find(FarmScreen.getInventory(), 1).count == 4);
        // Two seeds for 20 coins: 500 to 480, inventory 2 to 4.
        assertEquals(480, GameMidlet.current.coins[0]);
        hold(-6, Canvas.LEFT, 1); // back to the grid
        hold(-1, Canvas.UP, 1);
        hold(-4, Canvas.RIGHT, 1); // the next tab
        assertEquals("Ph\u00e2n b\u00f3n", shownLine(0)); // its first item's detail, not the seed's
        assertEquals("Gi\u00e1: 5 xu", shownLine(1));
        hold(-5, Canvas.FIRE, 1);
        hold(-4, Canvas.RIGHT, 1);
        hold(-5, Canvas.FIRE, 1);
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> ItemStack.find(FarmScreen.warehouse, 111).count == 4); // the box kept its 2, one more
        // Three at 5 xu: 480 − 15 = 465, and the warehouse's single 111 becomes 4.
        assertEquals(465, GameMidlet.current.coins[0]);
        hold(-6, Canvas.LEFT, 1);
        hold(-6, Canvas.LEFT, 1); // out of the shop
    }

    // Through the keys: a hen bought from the shop's animals (after its two seeds), paid with coins
    @Test
    public void aHenBoughtThroughTheShop() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        FarmScreen.getInstance().showShop();
        Game.update();
        hold(-4, Canvas.RIGHT, 1);
        hold(-4, Canvas.RIGHT, 1);
        hold(-5, Canvas.FIRE, 1);
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> farm.animals.size() == 2);
        // The hen costs 100 coins: 500 to 400.
        waitFor(() -> GameMidlet.current.coins[0] == 400);
        // the farm asked for again: she shows
        waitFor(() -> Board.animals.contains(FarmScreen.findAnimal(1)));
        int x = GameMidlet.current.x;
        hold(-4, Canvas.RIGHT, 30); // the farmer walks: the shop's grid gave the keys back
        assertTrue(GameMidlet.current.x > x);
    }

    // The warehouse tab (Nhà kho): the carrot seed, then the care and feed stacks, each drawn and chosen with its
    // item's name
    @Test
    public void theWarehouseTabNamesItsStacks() throws Exception {
        FarmScreen.getInstance().showWarehouse();
        ItemGridScreen.getInstance().moveTab(1); // as the right key at the storage row's end
        ItemGridScreen.getInstance().setSelection(1, true); // the cell after the seed's, as a tap on it
        Game.update();
        Game.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        assertEquals("Ph\u00e2n b\u00f3n", shownLine(0));
        hold(-6, Canvas.LEFT, 1); // out of the warehouse
    }

    // The farm menu's money exchange: the list in the farm's mode asks the rate (75), then 100 xu go to farm xu, the
    // farm's coins
    @Test
    public void theFarmMenusExchangeShowsTheRateThenExchanges() throws Exception {
        Vector menu = new Vector();
        // The last item of the common menu is the money exchange.
        MenuBuilder2.addCommonItems(menu);
        ((Action) menu.lastElement()).execute();
        waitFor(() -> Game.currentScreen == TopUpListScreen.getInstance());
        waitFor(() -> "Tỉ giá: 1 xu = 10 xu nông trại".equals(LoginTest.shown()));
        Game.popup = null;
        TopUpListScreen.getInstance().handleSelect(2, 0);
        LoginTest.type("100");
        Game.inputDialog.onNavigate(0);
        waitFor(() -> "Đổi 100 xu được 1000 xu nông trại".equals(LoginTest.shown()));
        // the farm's own coins: shown, and the shop takes 100 carrots' 1000 of the 1500 (the 500 before could not pay)
        assertEquals(1500, GameMidlet.current.coins[0]);
        PacketSender2.getInstance().sendPacket62((short) 1, (byte) 100, 1);
        // 100 seeds at 10 coins: 2 + 100 = 102 held, and 1500 − 1000 leaves the server's 500.
        waitFor(() -> ItemStack.find(FarmScreen.getInventory(), 1).count == 102);
        assertEquals(500, farm.coins);
    }

    // Through the keys, on the stand-in's clock: the plot in front of the farmer hoed, then a carrot planted
    // from the seed menu; left running, the clock ripens it and fire harvests it
    @Test
    public void aCarrotPlantedThroughTheKeysRipensOnTheClock() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        GameMidlet.current.x = GameMidlet.current.targetX = plot(4).x + 23; // beside the plot, facing it
        GameMidlet.current.y = GameMidlet.current.targetY = plot(4).y;
        GameMidlet.current.facing = MovingSprite2.FACING_LEFT;
        Game.update();
        // Fire held 40 frames hoes the plot; the single press after it opens the seed menu.
        hold(-5, Canvas.FIRE, 40);
        hold(-5, Canvas.FIRE, 1);
        assertSame(ListMenu.getInstance(), Game.activeScreen);
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> plot(4).cropId == 1);
        // Set before the clock starts; the wait only needs the clock past 60 minutes.
        System.setProperty("farm.speed", "600000");
        Thread clock = FarmHost.startClock();
        waitFor(() -> FarmHost.minutes > 60);
        // Interrupted so the clock stops moving once the crop is ripe.
        clock.interrupt();
        FarmScreen.getInstance().reloadFarm(FarmScreen.farmId, true); // as every five minutes
        waitFor(() -> plot(4).frame == 5);
        Game.update(); // the cursor on it again
        hold(-5, Canvas.FIRE, 40);
        waitFor(() -> ItemStack.find(FarmScreen.stock, 1) != null);
        assertEquals(2, ItemStack.find(FarmScreen.stock, 1).count); // unsprayed: the bugs took half of 5
    }

    // Through the keys: the farmer before the sick hen, fire opens its menu (feed, medicine, sell); the medicine
    // cures it, then it is sold
    @Test
    public void theHensMenuCuresAndSellsIt() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        FarmHost.minutes = 150;
        FarmScreen.getInstance().reloadFarm(FarmScreen.farmId, true);
        waitFor(() -> FarmScreen.findAnimal(0).buffFlags[0]);
        Animal hen = FarmScreen.findAnimal(0);
        // Movement reset and a long wait, so she stays where the player is placed.
        hen.resetMovement();
        hen.waitTimer = 100000; // she rests where she stands
        GameMidlet.current.x = GameMidlet.current.targetX = hen.x - 23;
        GameMidlet.current.y = GameMidlet.current.targetY = hen.y;
        Game.update();
        // 23 to her left, she is the selected entity before fire opens her menu.
        assertSame(hen, Board.selectedEntity);
        hold(-5, Canvas.FIRE, 1);
        hold(-2, Canvas.DOWN, 1); // Thuốc thú y
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> !hen.buffFlags[0]);
        hen.paintAt(javax.microedition.lcdui.Image.createImage(64, 64).getGraphics(), 32, 32, false); // drawn: its size known
        hold(-5, Canvas.FIRE, 1);
        hold(-1, Canvas.UP, 1); // Bán
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> FarmScreen.findAnimal(0) == null);
        waitFor(() -> GameMidlet.current.coins[0] == 550); // onAnimalSold takes the hen away before it sets the coins
    }

    // A craft takes its carrots from the stock shown, so once its item is taken a second one is refused by the
    // client as too few, not sent for the server to refuse
    @Test
    public void aCraftTakesItsIngredientsFromTheStock() throws Exception {
        farm.products.put(1, 3);
        FarmScreen.stock.addElement(stack(1, 3));
        FarmScreen.getInstance().showCraftMenu();
        ItemGridScreen.getInstance().handleCommand(1, 0);
        waitFor(() -> FarmScreen.craftRecipe == FarmHost.RECIPE[0]);
        // The stock entry stays, at count 0, after the craft takes the 3 carrots.
        assertEquals(0, FarmScreen.findStockItem(1).count);
        FarmHost.minutes = 30;
        Navigator.getInstance().open((byte) 92); // the crafted item taken
        Navigator.getInstance().saveAndClose();
        // craftRecipe goes back to 0 once the crafted item is taken.
        waitFor(() -> FarmScreen.craftRecipe == 0);
        FarmScreen.getInstance().showCraftMenu();
        ItemGridScreen.getInstance().handleCommand(1, 0);
        assertTrue(LoginTest.shown().startsWith(Strings.notEnoughPrefix));
    }

    // The farm's Menu key, then its first choice, Trở về: the farm is left for the city, whose NPC is read there;
    // the hen stays on the farm
    @Test
    public void theFarmMenusBackLeavesForTheCity() throws Exception {
        waitFor(() -> Game.currentScreen instanceof FarmScreen);
        hold(-6, 0, 1);
        assertSame(ListMenu.getInstance(), Game.activeScreen);
        hold(-5, Canvas.FIRE, 1);
        // Two objects: the player and the city's NPC.
        waitFor(() -> Game.currentScreen == CityMapScreen.getInstance() && Board.mapId == 9 && Board.objects.size() == 2);
        assertTrue(Board.animals.isEmpty()); // the hen stays on the farm
    }

    // The farm tutorial on a phone that has not ended it: the shop opened at its first tip and left, then its tips
    // followed (a plot hoed, a carrot planted, fire) to the last and to the end, whose last key closes the panel: the
    // farm's Menu key opens its menu and the arrows walk at once
    @Test
    public void theFarmTutorialRunsToItsEndAfterTheShopAndGivesTheKeysBack() throws Exception {
        waitFor(() -> ScrollCamera.getInstance().target == GameMidlet.current);
        // Reset so the tutorial runs as on a phone that has not ended it.
        TutorialScreen.reset();
        FarmScreen.getInstance().reloadFarm(FarmScreen.farmId, true); // as on entering: the first tip
        waitFor(() -> tip() != null);
        hold(-5, Canvas.FIRE, 1); // its second line
        FarmScreen.getInstance().showShop(); // the Menu's Cửa hàng, with its own tip
        Game.update();
        hold(-6, 0, 1); // left
        GameMidlet.current.x = GameMidlet.current.targetX = plot(4).x + 23; // beside the plot, facing it
        GameMidlet.current.y = GameMidlet.current.targetY = plot(4).y;
        GameMidlet.current.facing = MovingSprite2.FACING_LEFT;
        Game.update();
        hold(-5, Canvas.FIRE, 40); // hoed: the next tip
        hold(-5, Canvas.FIRE, 1);
        hold(-5, Canvas.FIRE, 1); // the seeds
        hold(-5, Canvas.FIRE, 1);
        waitFor(() -> plot(4).cropId == 1); // planted: the next tip
        // Four presses move through the tips that follow planting.
        for (int i = 0; i < 4; i++) {
            hold(-5, Canvas.FIRE, 1);
        }
        assertEquals("V\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec3 mua", tip());
        hold(-5, Canvas.FIRE, 1);
        assertEquals("B\u1ea1n \u0111\u00e3 xong ph\u1ea7n", tip());
        hold(-5, Canvas.FIRE, 1);
        hold(-5, Canvas.FIRE, 1);
        assertNull(Game.tutorial);
        hold(-6, 0, 1);
        assertSame(ListMenu.getInstance(), Game.activeScreen);
        // The menu closed so the arrow keys reach the player.
        Game.closeMenu();
        int x = GameMidlet.current.x;
        hold(-4, Canvas.RIGHT, 30);
        assertTrue(GameMidlet.current.x > x);
    }

    // The first line of the tutorial's panel, as wrapped, once all its lines are
    private static String tip() {
        try {
            Field lines = TutorialScreen.class.getDeclaredField("pages"), index = TutorialScreen.class.getDeclaredField("page");
            lines.setAccessible(true);
            index.setAccessible(true);
            TutorialScreen tutorial = Game.tutorial;
            String[][] shown = tutorial == null ? null : (String[][]) lines.get(tutorial);
            // Null until the last page's lines exist, so a half-wrapped panel is not read.
            return shown == null || shown[shown.length - 1] == null ? null : shown[index.getInt(tutorial)][0];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // The key held for that many frames, then released
    static void hold(int code, int action, int frames) {
        Game.onKeyPressed(code, action);
        for (int i = 0; i < frames; i++) {
            Game.update();
        }
        Game.onKeyReleased(code, action);
        Game.update();
    }

    // A line of the detail under the item grid
    private static String shownLine(int i) throws Exception {
        Field messages = ItemGridScreen.class.getDeclaredField("messages");
        messages.setAccessible(true);
        return ((MessageLine) ((java.util.Vector) messages.get(null)).elementAt(i)).text;
    }

    /**
     * ListPopup's private item list, read through reflection.
     */
    private static java.util.Vector choices() throws Exception {
        Field items = ListPopup.class.getDeclaredField("items");
        items.setAccessible(true);
        return (java.util.Vector) items.get(ListPopup.getInstance());
    }

    private static ItemStack stack(int id, int count) {
        ItemStack s = new ItemStack();
        s.id = id;
        s.count = count;
        return s;
    }
}
