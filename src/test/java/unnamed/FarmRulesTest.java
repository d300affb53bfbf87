package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import main.Game;

public class FarmRulesTest {

    private static ItemDef def(int id, String name) {
        ItemDef d = new ItemDef();
        d.id = id;
        d.name = name;
        return d;
    }

    // A recipe is checked ingredient by ingredient: the first one held in too small an amount is named and nothing is sent
    @Test
    public void craftingNamesTheMissingIngredient() throws Exception {
        Device.init();
        // Cleared so the missing ingredient's name can only come from these two definitions.
        ItemDb.itemDefs.removeAllElements();
        ItemDb.itemDefs.addElement(def(120, "Bánh ngô"));
        ItemDb.itemDefs.addElement(def(111, "Phân bón"));
        ItemStack cakes = new ItemStack();
        cakes.id = 120;
        cakes.count = 2;
        // Two cakes held against two needed: exactly enough passes; 111 is not held at all, so it
        // is the one named.
        FarmScreen.extraItems = new Vector();
        FarmScreen.extraItems.addElement(cakes);
        Drop drop = new Drop();
        drop.ingredientIds = new int[] {120, 111};
        drop.ingredientAmounts = new int[] {2, 1};
        // Cleared so shown() returns the message this action raises.
        Game.popup = null;
        new ValidatedAction(drop).execute();
        assertEquals(Strings.notEnoughPrefix + "Phân bón", LoginTest.shown());
    }
}
