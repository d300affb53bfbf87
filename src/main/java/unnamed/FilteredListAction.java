package unnamed;

import java.util.Vector;

import main.Game;

// Drop on a tab of the bag: asks, then throws the item chosen away (ConfirmRemoveAction)
public class FilteredListAction implements Action2 {
    public final InventoryScreen owner;
    private final Vector cells, slots;

    public FilteredListAction(InventoryScreen owner, Vector cells, Vector slots) {
        this.owner = owner;
        this.cells = cells;
        this.slots = slots;
    }

    public void execute() {
        int i = ItemGridScreen.selectedIndex;
        // The shared grid cursor may sit past the last item; then nothing happens.
        if (i < slots.size()) {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            Game.showDialog(Strings.confirmRemove, new ConfirmRemoveAction(this, ItemRegistry.getItem(slot.item), 0, cells, slots, slot, 0));
        }
    }
}
