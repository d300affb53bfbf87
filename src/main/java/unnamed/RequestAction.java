package unnamed;

import main.Game;

// Accepts a request the server asked about (-75): sends -75 [int request id] back
final class RequestAction extends PacketSender implements Action2 {
    private final int requestId;

    RequestAction(int requestId) {
        this.requestId = requestId;
    }

    public void execute() {
        open((byte) -75);
        writeInt(requestId);
        saveAndClose();
        // The dialog closes only after the answer has been queued.
        Game.closeDialog();
    }
}
