package unnamed;

// Set while the tutorial's hint is shown over the screen, with its own soft keys
public class TutorialHint {
    /**
     * Static, so there is only one such flag for the whole game.
     */
    public static boolean active;
}
