package unnamed;

// Throws a feed item into the pen or pond in front of the farmer (fish feed goes to the pond queue)
final class FeedAllCallback implements Action2 {

    private final FarmScreen farm;

    private final ItemStack stack;

    FeedAllCallback(FarmScreen farm, ItemStack stack) {
        this.farm = farm;
        this.stack = stack;
    }

    public void execute() {
        farm.dropFeed(stack, FarmScreen.findItemDef(stack.id).targetType == 4 ? 1 : 0);
    }
}
