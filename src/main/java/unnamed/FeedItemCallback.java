package unnamed;

// Throws a feed item picked in the feed menu of an animal kind (a fish's feed goes to the pond queue)
final class FeedItemCallback implements Action2 {

    private final byte type;

    private final ItemStack stack;

    FeedItemCallback(byte type, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }

    public void execute() {
        // Kind 4 passes 1, every other kind 0.
        FarmScreen.getInstance().dropFeed(stack, type == 4 ? 1 : 0);
    }
}
