/*
 * Reads the editor's current tile, sends a place request for the item there, records that tile as
 * the last one, then reopens the item's category list.
 */
package unnamed;

// Buys the item at the cursor with xu, then shows its category again
class PlaceItemAction implements Action2 {
    private final MapEditor editor;
    private final ItemDef def;
    private final String category;
    /**
     * Currency code sent with the request: 0 unless changed; PlaceItemAltAction sets it to 1.
     */
    int currency;

    PlaceItemAction(MapEditor editor, ItemDef def, String category) {
        this.editor = editor;
        this.def = def;
        this.category = category;
    }

    public void execute() {
        int col = MapEditor.getTileX(editor), row = MapEditor.getTileY(editor);
        MapService.getInstance().place(def.id, col, row, currency);
        MapEditor.setLastTileX(editor, col);
        MapEditor.setLastTileY(editor, row);
        editor.showCategoryItems(category);
    }
}
