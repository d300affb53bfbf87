package unnamed;

final class caykhe implements Action2 {

	caykhe() {
	}

	public final void run() {
		FarmScreen.getInstance().openSiloMenu();
	}

	public final void execute() {
		run();
	}
}
