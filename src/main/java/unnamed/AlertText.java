package unnamed;

import main.Game;
import main.GameMidlet;

// The yes of the SMS top-up question: shows the message to send, "<text> gửi <number>" (the account filled in); its OK sends it
public class AlertText implements Action2 {
    private final String address, text;
    private boolean shown;

    // sms: "sms://<number> <text>"
    public AlertText(String sms) {
        int i = sms.indexOf(' ');
        address = sms.substring(0, i);
        text = sms.substring(i + 1);
    }

    public void execute() {
        if (shown) {
            GameMidlet.launch(address, text);
            return;
        }
        shown = true;
        Game.showDialog(text + Strings.smsToLabel + address.substring(Strings.replaceMarker.length()), this);
    }
}
