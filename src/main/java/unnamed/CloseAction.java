package unnamed;

import main.Game;

// Closes the dialog it is a button of
public class CloseAction implements Action2 {
    public void execute() {
        Game.closeMenu();
    }
}
