/*
 * Checks two item rules through the game's own classes. A ConditionalAction for kind 99 opens the
 * use confirm even when its sprite is unloaded, and for another kind it shows the second entry of
 * its text array. The item grid's tabs wrap at both ends, and so does the confirm quantity. Every
 * setup registers a bread sprite under its id's text, and asked() reads the private message of
 * whatever MessageBox is showing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.Game;

// The rules under the bag: an item's use asks first (99) or about the second slot (clothes 14-30 and items without
// one go at once: ItemsTest); the grid's tabs and quantity wrap around
public class ItemRulesTest {

    /**
     * Its itemId is set and it is registered under the key "2010" before each test.
     */
    private final SpriteRenderer bread = new SpriteRenderer();

    @Before
    public void start() throws Exception {
        Device.init();
        // Cleared so that asked() only sees a box that the current test opened.
        Game.popup = null;
        bread.itemId = 2010;
        ItemRegistry.itemRefs.put("2010", bread);
    }

    /**
     * Returns null when no MessageBox shows; otherwise it reads the box's private message field by
     * reflection.
     */
    private static String asked() throws Exception {
        java.lang.reflect.Field title = MessageBox.class.getDeclaredField("message");
        title.setAccessible(true);
        return Game.popup instanceof MessageBox ? (String) title.get(Game.popup) : null;
    }

    @Test
    public void conditionalActionAsksFirstForKind99AndAboutTheSecondSlotOtherwise() throws Exception {
        SpriteRenderer unloaded = new SpriteRenderer();
        unloaded.itemId = -1;
        short[] ids = {2011, 2010};
        // The sprite has id -1, yet kind 99 still asks the generic use confirm.
        new ConditionalAction(unloaded, ids, 1, 99, -1, null).execute();
        assertEquals(Strings.useConfirm, asked());
        Game.popup = null;
        // With kind 50 the prompt comes from the text array: its second entry, not the first.
        new ConditionalAction(bread, ids, 1, 50, 3, new String[] {"a", "Dùng cho ô nào ?"}).execute();
        assertEquals("Dùng cho ô nào ?", asked());
        // Cleared so that the next test does not start with this box showing.
        Game.popup = null;
    }

    @Test
    public void theGridsTabsAndQuantityWrapAround() {
        // The grid and its currentTab are static singletons shared across tests.
        ItemGridScreen grid = ItemGridScreen.getInstance();
        Game.currentScreen = CityMapScreen.getInstance();
        grid.onEnter();
        grid.open(new String[] {"a", "b", "c"}, new Vector[] {new Vector(), new Vector(), new Vector()}, null);
        // From tab 0 one step back wraps to the last of the three tabs, index 2, and one step
        // forward from 2 wraps to 0.
        grid.moveTab(-1);
        assertEquals(2, ItemGridScreen.currentTab);
        grid.moveTab(1);
        assertEquals(0, ItemGridScreen.currentTab);

        ItemInfo info = new ItemInfo();
        info.prices = new int[] {10, 1};
        // A single shop item with prices {10, 1} gives startConfirm an item whose quantity can be
        // chosen.
        ItemRegistry.shopItems = new ItemInfo[] {info};
        ItemGridScreen.startConfirm();
        // Input is cleared before each press so that only one key is held during the update.
        Game.clearInput();
        Game.keysPressed[4] = true;
        grid.update();
        // Key 4 moves the quantity to 99 and key 6 then moves it to 0, so the range wraps at both
        // ends.
        assertEquals(99, ItemGridScreen.getQuantity());
        Game.clearInput();
        Game.keysPressed[6] = true;
        grid.update();
        assertEquals(0, ItemGridScreen.getQuantity());
        Game.clearInput();
        // Confirm mode and the cursor are static, so they are reset here to keep later tests from
        // starting inside the confirm.
        ItemGridScreen.confirmMode = false;
        main.MainCanvas.cursor.active = false;
    }
}
