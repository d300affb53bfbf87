/*
 * Opens the farm screen's silo menu when executed.
 */
package unnamed;

final class caykhe implements Action2 {

	public final void execute() {
		FarmScreen.getInstance().showSiloMenu();
	}
}
