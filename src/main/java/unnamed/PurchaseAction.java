package unnamed;

// Uses a care item (fertiliser, pesticide, weeding) from the warehouse on a plot
final class PurchaseAction implements Action2 {
    public static int getItemCount(int id) { return MathUtil.countOf(id); }

    private final FarmScreen farm;

    private final ItemDef def;

    private final int plot;

    PurchaseAction(FarmScreen farm, ItemDef def, int plot) {
        this.farm = farm;
        this.def = def;
        this.plot = plot;
    }

    public void execute() {
        // Category 7 items start no farm action and are only requested. Category 1 runs action 2,
        // and any other category runs the action of its own number.
        if (def.category != 7) {
            farm.startAction((byte) (def.category == 1 ? 2 : def.category), def.id);
        }
        // The use request is always sent, whatever the category.
        Network.getInstance().requestUseItem(FarmScreen.farmId, plot, def.id);
    }
}
