/*
 * Checks the farm's static state on `FarmScreen` after a purchase, a harvest and an update of
 * animal stages. Each test replaces the vectors, the seed list and the current avatar it needs,
 * then calls one `FarmScreen` method and checks the objects it changed in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

import main.GameMidlet;

public class FarmStateTest {

    /**
     * Builds a stack from only the id and count that the farm code matches and adds on.
     */
    private static ItemStack stack(int id, int count) {
        ItemStack s = new ItemStack();
        s.id = id;
        s.count = count;
        return s;
    }

    // Bought seeds and items join the stacks held, the money left goes to coins or gold (2) (an animal: FarmTest)
    @Test
    public void boughtItemsJoinTheirStacks() throws Exception {
        Device.init();
        GameMidlet.current = new Avatar();
        ItemStack fertiliser = stack(111, 2);
        FarmScreen.warehouse = new Vector();
        FarmScreen.warehouse.addElement(fertiliser);
        ItemStack seeds = stack(3, 1);
        FarmScreen.getInventory().removeAllElements();
        FarmScreen.getInventory().addElement(seeds);
        // 2 fertiliser plus 3 bought gives 5 on the same stack object, and 900 goes to `coins[2]`.
        FarmScreen.onBuyItem(stack(111, 3), 900, (byte) 2);
        // 1 seed plus 4 bought gives 5, and 700 goes to `coins[0]`, the slot for currency byte 1.
        FarmScreen.onBuyItem(stack(3, 4), 700, (byte) 1);
        assertEquals(5, fertiliser.count);
        assertEquals(5, seeds.count);
        // One stack each after the purchase, so the bought items joined the stacks already held
        // rather than being added as new ones.
        assertEquals(1, FarmScreen.warehouse.size());
        assertEquals(1, FarmScreen.getInventory().size());
        assertEquals(900, GameMidlet.current.coins[2]);
        assertEquals(700, GameMidlet.current.coins[0]);
    }

    // Harvesting a plot of the player's own farm leaves it dead (stage 6) and clean
    @Test
    public void harvestLeavesTheOwnPlotDead() throws Exception {
        Device.init();
        GameMidlet.current = new Avatar();
        GameMidlet.current.id = 7;
        // The farm's id equals the player's, so the plot counts as the player's own.
        FarmScreen.farmId = 7;
        CropDef corn = new CropDef();
        corn.productId = 4;
        // Plot crop 4 is matched through this seed's `productId`, and `stock` holds 2 of that
        // product.
        ItemDb.seedList = new CropDef[] {corn};
        UpgradeSlot plot = new UpgradeSlot();
        plot.cropId = 4;
        plot.frame = 5;
        plot.showIconB = true;
        plot.showIconA = true;
        FarmScreen.plots = new Vector();
        FarmScreen.plots.addElement(plot);
        FarmScreen.stock = new Vector();
        FarmScreen.stock.addElement(stack(4, 2));
        FarmScreen.onHarvested(0, 0);
        // Frame 5 goes to the dead stage 6, with progress set to 100.
        assertEquals(6, plot.frame);
        assertEquals(100, plot.progress);
        assertFalse(plot.showIconB);
        assertFalse(plot.showIconA);
    }

    // An animal's stage is its age over a third of its kind's growing time, at most 2; an unknown age (-1) is stage 0
    @Test
    public void animalStageFollowsAge() {
        ItemInfo cow = new ItemInfo();
        cow.productId = 60;
        cow.growTime = 3;
        // Each animal is matched to this kind by `plantType` 60 against `productId`.
        cow.category = 1;
        ItemDb.animalDefs = new Vector();
        ItemDb.animalDefs.addElement(cow);
        int[] ages = {70, 500, -1};
        // Age 70 gives stage 1; age 500 reaches the cap of 2; the unknown age -1 gives 0.
        int[] stages = {1, 2, 0};
        FarmScreen.animals = new Vector();
        for (int i = 0; i < ages.length; i++) {
            Animal a = new Animal();
            a.plantType = 60;
            a.ageMinutes = ages[i];
            FarmScreen.animals.addElement(a);
        }
        FarmScreen.updateAnimalStages();
        for (int i = 0; i < ages.length; i++) {
            assertEquals(stages[i], ((Animal) FarmScreen.animals.elementAt(i)).stage);
        }
    }
}
