package unnamed;

import main.Game;

// The OK of the server's prompt (-54): answers it with its key (-54 [key]) and shows the text that follows
public final class PromptAction extends PacketSender implements Action2 {
    private final String key, text;

    public PromptAction(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public void execute() {
        open((byte) -54);
        writeUtf(key);
        saveAndClose();
        Game.showMessage(text);
    }
}
