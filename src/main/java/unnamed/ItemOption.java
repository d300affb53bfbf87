package unnamed;

// Item menu entry: uses the warehouse item of this index on the plot under the cursor, or runs its callback
final class ItemOption extends Action {

    ItemOption(String label, int index, ItemDef def) {
        super(label, new ConfirmDialog(6, index));
    }

    ItemOption(String label, Action2 callback, ItemDef def) {
        super(label, callback);
    }
}
