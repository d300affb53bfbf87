package unnamed;

// A way to top up: its label, its command (an SMS "sms://...", a card "...napthe:<card>", "ServerNap:<text>") and its code
public class MenuEntry {
    public String label, command, code;

    public MenuEntry(String label, String command, String code) {
        this.label = label;
        this.command = command;
        this.code = code;
    }
}
