package unnamed;

import main.Game;

final class ReturnAction2 implements Action2 {
    @Override
    public final void start4() {
        Game.refreshView();
        Network2.getInstance().sendPoints(WorldScreen.points);
    }
}
