package unnamed;

// A screen with one button, which the centre key or a tap on the bar runs
public class Widget extends BaseScreen {

    public Action button;

    public void update() {
        okTarget = button;
        super.update();
    }
}
