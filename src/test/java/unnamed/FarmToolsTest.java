package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;

// The farm tools menu: the locked helpers, the rounds the others send, settings, tips and clock
public class FarmToolsTest {

    private Vector sent;

    @Before
    public void setUp() throws Exception {
        Device.init();
        // the record store in memory, as the tips keep their text there
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).setRecordStoreManager(new org.microemu.util.MemoryRecordStoreManager());
        GameMidlet.current = new Avatar();
        // The queue's private packet list is read directly, so tests see what was sent. It is
        // emptied here and in clear(), so every count starts at zero.
        Field f = PacketQueue.class.getDeclaredField("packets");
        f.setAccessible(true);
        sent = (Vector) f.get(Factory.getInstance().queue);
        sent.removeAllElements();
        Game.popup = null;
        FarmScreen.farmId = 7;
        FarmScreen.plots = new Vector();
        // There are seven plots with frames 0 to 6. Plot 0 has no crop (-1) and the rest carry
        // crop 3. The tests rely on frame 5 being the only ripe one and frames 0 and 6 being free.
        for (int frame = 0; frame < 7; frame++) {
            UpgradeSlot plot = new UpgradeSlot();
            plot.frame = frame;
            plot.cropId = frame == 0 ? -1 : 3;
            FarmScreen.plots.addElement(plot);
        }
    }

    // nothing of these goes out with a later test's connection
    @After
    public void clear() {
        sent.removeAllElements();
    }

    /**
     * This checks that packet i has the given type and returns its payload, so fields can be read
     * in the order they were written.
     */
    private DataInputStream body(int i, int type) {
        Packet p = (Packet) sent.elementAt(i);
        assertEquals(type, p.type);
        return new DataInputStream(new java.io.ByteArrayInputStream(p.getData()));
    }


    @Test
    public void autoCareAndSellAllRefuseWhileLockedAndNothingOpensTheLock() throws Exception {
        new HarvestTask(true).run();
        assertTrue(LoginTest.shown().startsWith(TextIds.lockedHeader));
        Game.popup = null;
        new ExpiryChecker(-1).run();
        assertEquals(null, Game.popup);
        assertTrue(sent.isEmpty());
        // The lock must be a final constant, so nothing at runtime can clear it. ExpiryChecker(-1)
        // above must also leave no popup and send nothing.
        assertTrue(Modifier.isFinal(GameConfig.class.getField("locked").getModifiers()));
        assertTrue(GameConfig.locked);
    }

    // Only the ripe plot (frame 5) is harvested
    @Test
    public void harvestAllTakesTheRipePlots() throws Exception {
        new LoadTask().run();
        assertEquals(1, sent.size());
        assertTrue(Game.popup == null && Game.activeScreen instanceof ListPopup); // the loading box gave way to the question
        DataInputStream in = body(0, 66);
        // The payload is the farm id (7, from setUp) and then the plot index.
        assertEquals(7, in.readInt());
        assertEquals(5, in.readByte());
    }

    // Empty (0) and dead (6) plots take the seed, the dead one cleared first, two seeds for the two with busy plots
    // between them (one just planted, in state 0); with too few seeds, the shop is offered
    @Test
    public void plantAllSowsTheFreePlots() throws Exception {
        ((UpgradeSlot) FarmScreen.plots.elementAt(1)).frame = 0;
        // With an empty inventory there is no seed, so plant-all goes straight to the shop choice.
        FarmScreen.getInventory().removeAllElements();
        new ListBuilderAction().execute();
        assertTrue(Game.activeScreen instanceof ListPopup);
        ItemStack seeds = new ItemStack();
        seeds.id = 9;
        seeds.count = 2;
        FarmScreen.getInventory().addElement(seeds);
        new ListBuilderAction().execute();
        ListMenu.getInstance().onNavigate(0);
        ConnectionTest.waitFor(() -> MenuId.msgAssigned.equals(LoginTest.shown()));
        // Plot 1 is at frame 0 but carries crop 3, so it is skipped. Plot 0 is sown with seed 9,
        // and plot 6 is cleared (-1) and then sown. That uses both seeds.
        int[][] expected = {{0, 9}, {6, -1}, {6, 9}};
        for (int i = 0; i < 3; i++) {
            DataInputStream in = body(i, 64);
            in.readInt();
            assertEquals(expected[i][0], in.readByte());
            assertEquals(expected[i][1], in.readByte());
        }
        // With one seed left there are too few, so the shop choice replaces the working box. The
        // total only reaches 4 packets.
        seeds.count = 1;
        new CheckUnitsTask(seeds).run();
        assertTrue(Game.popup == null && Game.activeScreen instanceof ListPopup); // the working box gave way to the choice
        assertEquals(4, sent.size());
    }

    @Test
    public void refreshAllAsksEveryPlot() throws Exception {
        new ResourceLoader().run();
        // There is one packet per plot. The last carries plot index 6 and the value 100.
        assertEquals(7, sent.size());
        DataInputStream in = body(6, 65);
        in.readInt();
        assertEquals(6, in.readByte());
        assertEquals(100, in.readShort());
        assertEquals(TextIds.wateredMessage, LoginTest.shown());
    }

    // A supply under the threshold is bought up to 99; the typed count buys that many, and no number is refused
    @Test
    public void buyingTopsUpTheLowSupplies() throws Exception {
        FarmScreen.animals = new Vector();
        GameData.cards = new Vector();
        int[] counts = {50, 5};
        for (int i = 0; i < 2; i++) {
            ItemStack s = new ItemStack();
            s.id = GameConfig.itemIds[12 + i];
            s.count = counts[i];
            GameData.cards.addElement(s);
        }
        new ResourceAlertTask(20, 99).execute();
        // With threshold 20 and target 99, item 12's 50 is enough and is skipped. Item 13's 5 is
        // topped up by 99 - 5 = 94. Item 0 is not among the cards and gets the full 99.
        int[][] expected = {{GameConfig.itemIds[13], 94}, {GameConfig.itemIds[0], 99}};
        for (int i = 0; i < 2; i++) {
            DataInputStream in = body(i, 62);
            assertEquals(expected[i][0], in.readShort());
            assertEquals(expected[i][1], in.readByte());
        }
        Game.textField.content.setText("12");
        new DelayedNumberTask(GameConfig.itemIds[0], 1, 0).execute();
        DataInputStream in = body(2, 62);
        in.readShort();
        assertEquals(12, in.readByte());
        Game.popup = null;
        // An empty field sends nothing and shows empty text, so the count stays at three.
        Game.textField.content.setText("");
        new DelayedNumberTask(GameConfig.itemIds[0], 1, 0).execute();
        assertEquals("", LoginTest.shown());
        assertEquals(3, sent.size());
    }

    // 1 to 10 repeats send the invitation that many times; 0, 11 and no number are refused
    @Test
    public void repeatAsksForTheCountAndSendsItThatManyTimes() throws Exception {
        new RepeatedRequestTask(false).execute();
        assertTrue(Game.activeForm == Game.textField);
        // Each of these shows the prompt text again and sends nothing. The three packets checked
        // later all come from the valid count.
        for (String n : new String[] {"0", "11", ""}) {
            Game.textField.content.setText(n);
            new RepeatedRequestTask(true).execute();
            assertEquals(TextIds.requestTexts[1], LoginTest.shown());
        }
        Game.textField.content.setText("3");
        new RepeatedRequestTask(true).execute();
        ConnectionTest.waitFor(() -> (TextIds.requestTexts[4] + 3 + TextIds.requestTexts[5]).equals(LoginTest.shown()));
        assertEquals(3, sent.size());
        // The last of the three invitations carries requestTexts[3] as a UTF string.
        assertEquals(TextIds.requestTexts[3], body(2, 77).readUTF());
    }

    // The tips' text is saved with "/n" as line breaks and comes back for editing; OK on the interval sets it
    @Test
    public void settingsTipsHelpAndClock() throws Exception {
        boolean sound = Game.soundOn;
        new MusicToggle().execute();
        assertEquals(!sound, Game.soundOn);
        new StepAction((byte) 0).execute();
        // The text is typed with "/n". The store keeps real line breaks, and editing gives "/n"
        // back.
        Game.textField.content.setText("Chao/nTam biet");
        Game.textField.onNavigate(0);
        assertEquals("Chao\nTam biet", TipRotator.loadText(TipRotator.storageKey));
        // The next confirm on the same field is read as the interval in seconds.
        Game.textField.content.setText("5");
        Game.textField.onNavigate(0);
        assertEquals(5, TipRotator.intervalSeconds);
        new StepAction((byte) 0).execute();
        assertEquals("Chao/nTam biet", Game.textField.content.getText());
        new TipRotator(true).execute();
        assertTrue(TipRotator.running);
        new TipRotator(false).execute();
        assertFalse(TipRotator.running);
        new HelpAction(TextIds.helpTitle, TextIds.helpText).execute();
        assertTrue(LoginTest.shown().endsWith(TextIds.helpText));
        new TimeStampAction().execute();
        assertTrue(LoginTest.shown().indexOf(':') > 0);
    }

    // The keep-online loop sends 101 and stops once the player is back on the city map
    @Test
    public void keepOnlineStopsOnTheCityMap() throws Exception {
        // With the city map already current, the loop stops right after its first send.
        Game.currentScreen = CityMapScreen.getInstance();
        new RefreshAction(true).run();
        body(0, 101);
        assertFalse(RefreshAction.running);
        assertEquals(MenuId.STOP, LoginTest.shown());
    }
}
