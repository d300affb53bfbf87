package unnamed;

// Back soft key of the tutorial panel: hands the keys back to the game, the panel stays as a blinking reminder
public class TutorialBackAction implements Action2 {

    public void execute() {
        TutorialScreen.active = false;
    }
}
