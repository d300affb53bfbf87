package unnamed;

// Buys the item at the cursor with lượng
final class PlaceItemAltAction extends PlaceItemAction {

    PlaceItemAltAction(MapEditor editor, ItemDef def, String category) {
        super(editor, def, category);
        currency = 1;
    }
}
