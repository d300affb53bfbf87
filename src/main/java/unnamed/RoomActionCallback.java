/*
 * Deferred action that drops the stack's feed on the farm screen, mode 0 for category-1 items and
 * 1 otherwise, only once ItemDb.itemDefs is loaded.
 */
package unnamed;

final class RoomActionCallback implements Action2 {

    private final ItemStack stack;
    private final ItemInfo info;
    private FarmScreen screen;

    RoomActionCallback(final FarmScreen screen, final ItemStack stack, final ItemInfo info) {

        this.screen = screen;
        this.stack = stack;
        this.info = info;
    }

    public final void execute() {

        if (ItemDb.itemDefs != null) {
            screen.dropFeed(stack, (info.category == 1) ? 0 : 1);
        }
    }
}
