/*
 * Applies a chosen warehouse item to the animal selected on the board, queued through FarmScreen.
 */
package unnamed;

// Uses a warehouse item on the selected animal
final class UseItemCallback implements Action2 {

    private final FarmScreen farm;

    private final ItemDef def;

    private final ItemStack stack;

    UseItemCallback(FarmScreen farm, ItemDef def, ItemStack stack) {
        this.farm = farm;
        this.def = def;
        this.stack = stack;
    }

    public void execute() {
        // Board.selectedEntity must be an Animal here.
        farm.queueApplyItem(def, (short) stack.id, (Animal) Board.selectedEntity);
    }
}
