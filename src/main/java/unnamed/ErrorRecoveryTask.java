package unnamed;

import main.Game;

final class ErrorRecoveryTask implements Action2 {
    public final void run() {
        Game.refresh();
        if (WorldState.currentId == 108) {
            ScreenManager.getInstance().show(9, -1);
        } else {
            Game.refresh();
            Navigator.getInstance().showScreen(9);
        }
    }
}
