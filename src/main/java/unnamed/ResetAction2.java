package unnamed;

import main.Game;

final class ResetAction2 implements Action2 {
    @Override
    public final void execute() {
        // Unblocks input, clears focus and ends camera transitions before the two screens below
        // rerun onShow.
        Game.inputBlocked = false;
        Game.focusTarget = null;
        ScrollCamera.transitioning = false;
        // The map screen's back target now points to its return target.
        MapScreen.getInstance().backTarget = MapScreen.getInstance().returnTarget;
        CityMapScreen.getInstance().onShow();
        FarmScreen.getInstance().onShow();
    }
}
