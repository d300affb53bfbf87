package unnamed;

// Runs a farm menu command (FarmScreen.onMenuSelected) on an index when its entry is picked or its question answered;
// the plain one starts or finishes the silo's upgrade
class ConfirmDialog implements Action2 {

    private final int command;

    private final int index;

    ConfirmDialog() {
        this(13, -1);
    }

    ConfirmDialog(int command, int index) {
        this.command = command;
        this.index = index;
    }

    public void execute() {
        FarmScreen.getInstance().onMenuSelected(command, index);
    }
}
