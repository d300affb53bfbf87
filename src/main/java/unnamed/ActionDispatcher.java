/*
 * Runs one action from its data: a screen id other than -1 opens that screen and refreshes the
 * game, otherwise a non-empty url is opened, otherwise the game launches with param1 and param2.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

final class ActionDispatcher implements Action2 {
    private final ActionData action;

    ActionDispatcher(ActionData action) {
        this.action = action;
    }

    public final void execute() {
        if (this.action.screenId != -1) {
            Navigator.getInstance().openScreen(this.action.screenId);
            Game.refresh();
        } else if (this.action.url != null && !this.action.url.equals("")) {
            GameMidlet.openUrl(this.action.url);
        } else {
            GameMidlet.launch(this.action.param1, this.action.param2);
        }
    }
}
