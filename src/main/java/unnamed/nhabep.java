/*
 * Opens the warehouse view of the shared FarmScreen instance when executed.
 */
package unnamed;

final class nhabep implements Action2 {
    public final void execute() {
        FarmScreen.getInstance().showWarehouse();
    }
}
