package unnamed;

import main.Game;

// An effect over the whole map (weather); ending lets its particles run out
public abstract class ScreenEffect {
    public boolean ending;

    // Ends the effect
    public void end() {
        // The effect is removed at once. ending is not set here.
        Game.effects.removeElement(this);
    }
}
