package unnamed;

// Seed menu entry: plants the seed of this inventory index on the plot under the cursor
final class InventoryOption extends Action {

    InventoryOption(String label, int index, ItemStack seed) {
        super(label, new ConfirmDialog(5, index));
    }
}
