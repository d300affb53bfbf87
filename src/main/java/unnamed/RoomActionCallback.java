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

    public final void run() {

        if (ItemDb.itemDefs != null) {
            screen.dropItemEffects(stack, (info.type == 1) ? 0 : 1);
        }
    }

    public final void execute() {
        run();
    }
}
