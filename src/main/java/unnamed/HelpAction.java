package unnamed;

import main.Game;

// Shows a help text under its title
public class HelpAction implements Action2 {
    private final String title, text;

    public HelpAction(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public void execute() {
        Game.showMessage(title + "\n" + text);
    }
}
