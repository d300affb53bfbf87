package unnamed;

import main.Game;

// Closes the question it is the answer of
public class DismissAction implements Action2 {
    public void execute() {
        Game.closeDialog();
    }
}
