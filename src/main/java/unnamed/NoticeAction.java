package unnamed;

import main.Game;

// OK on the server's notice: closes it
final class NoticeAction implements Action2 {

    public void execute() {
        Game.closeDialog();
    }
}
