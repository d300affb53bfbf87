package unnamed;

// Next soft key of the tutorial panel: shows the next page
public class TutorialNextAction implements Action2 {
    private final TutorialScreen tutorial;

    public TutorialNextAction(TutorialScreen tutorial) {
        this.tutorial = tutorial;
    }

    public void execute() {
        // Passes its own panel to the static advance.
        TutorialScreen.advance(tutorial);
    }
}
