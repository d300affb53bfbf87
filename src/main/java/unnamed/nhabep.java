package unnamed;

final class nhabep implements Action2 {
    public final void run() {
        FarmScreen.getInstance().openStoreMenu();
    }

    public final void execute() {
        run();
    }
}
