package unnamed;

import main.Game;

final class ReturnAction2 implements Action2 {
    @Override
    public final void execute() {
        Game.refreshView();
        Network2.getInstance().sendPoints(WorldScreen.points);
    }
}
