package unnamed;

import main.Game;

// An effect over the whole map (weather); recycle lets its particles run out
public abstract class ScreenEffect {
    public boolean recycle;

    // Ends the effect
    public void refresh() {
        Game.effects.removeElement(this);
    }
}
