package unnamed;

// Runs a farm command (FarmScreen.onNavigate): the one a server's question (72) is about, once confirmed, or a menu entry's
final class TypedConfirmCallback implements Action2 {

    private final byte type;

    TypedConfirmCallback(byte type) {
        this.type = type;
    }

    public void execute() {
        FarmScreen.getInstance().onNavigate(type);
    }
}
