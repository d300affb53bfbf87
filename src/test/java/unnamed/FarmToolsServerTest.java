package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.FarmHost;

// The tools menu on the farm the stand-in keeps (logged in and entered as FarmTest does)
public class FarmToolsServerTest {

    /**
     * The farm is entered in enter() and stopped in stop(), so each test runs on a freshly entered
     * farm.
     */
    private final FarmTest farm = new FarmTest();

    @Before
    public void enter() throws Exception {
        farm.enter();
    }

    @After
    public void stop() throws Exception {
        farm.stop();
    }

    // Harvest-all takes the plot the server has ripened (its state comes with the fertiliser), and the farm shows the crop in its stock
    @Test
    public void harvestAllTakesWhatTheServerRipened() throws Exception {
        Network.getInstance().requestPlant(FarmScreen.farmId, 0, 1);
        FarmTest.waitFor(() -> ((UpgradeSlot) FarmScreen.plots.elementAt(0)).cropId == 1);
        // This is set before the item use, so the plot state that comes back with item 111 already
        // follows the advanced clock. The next wait expects frame 5.
        FarmHost.minutes = 60;
        Network.getInstance().requestUseItem(FarmScreen.farmId, 0, 111);
        FarmTest.waitFor(() -> ((UpgradeSlot) FarmScreen.plots.elementAt(0)).frame == 5);
        new LoadTask().run();
        FarmTest.waitFor(() -> ((UpgradeSlot) FarmScreen.plots.elementAt(0)).progress == 100);
        // FarmTest keeps the farm in a private field, so reflection reads the product count for
        // crop 1 to compare it with the client's stock.
        java.lang.reflect.Field f = FarmTest.class.getDeclaredField("farm");
        f.setAccessible(true);
        int crops = ((FarmHost.Farm) f.get(farm)).products.get(1);
        assertTrue(crops > 0);
        assertEquals(crops, ItemStack.find(FarmScreen.stock, 1).count);
    }

    // Plant-all sows the farm's seed on the free plots while it lasts, then offers the shop
    @Test
    public void plantAllSowsTheFreePlotsWhileTheSeedsLast() throws Exception {
        new ListBuilderAction().execute();
        ListMenu.getInstance().onNavigate(0);
        FarmTest.waitFor(() -> main.Game.activeScreen instanceof ListPopup);
        // The popup appearing does not prove the sowing went out, so plot 0 must also receive crop
        // 1.
        FarmTest.waitFor(() -> ((UpgradeSlot) FarmScreen.plots.elementAt(0)).cropId == 1);
    }
}
