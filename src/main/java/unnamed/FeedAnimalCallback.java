package unnamed;

// Throws a feed item to the selected animal's kind (category 1 on the land, else in the pond)
final class FeedAnimalCallback implements Action2 {

    private final FarmScreen farm;

    private final ItemStack stack;

    private final ItemInfo info;

    FeedAnimalCallback(FarmScreen farm, ItemStack stack, ItemInfo info) {
        this.farm = farm;
        this.stack = stack;
        this.info = info;
    }

    public void execute() {
        farm.dropFeed(stack, info.category == 1 ? 0 : 1);
    }
}
