package unnamed;

import main.GameMidlet;

// Opens the link url in the phone's browser
public class LinkAction implements Action2 {
    private final String url;

    public LinkAction(String url) {
        this.url = url;
    }

    public void execute() {
        try {
            GameMidlet.midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
