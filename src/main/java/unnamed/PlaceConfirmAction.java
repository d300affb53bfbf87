package unnamed;

// Places the item picked in the list at the cursor (asks the price first)
final class PlaceConfirmAction implements Action2 {
    private final LoadMapAction source;
    private final int index;
    private final String category;

    PlaceConfirmAction(LoadMapAction source, int index, String category) {
        this.source = source;
        this.index = index;
        this.category = category;
    }

    public void execute() {
        MapEditor.requestPlacement(source.screen, index, category);
    }
}
