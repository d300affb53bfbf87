package unnamed;

// The grid view that a Metrics cursor drives: the cell selected and whether it is held down
public class Layout {

    public static Layout instance = new Layout();

    public int selected;

    public boolean pressed;

    public void select(int index, boolean fire) {
        selected = index;
        if (fire) {
            pressed = false;
        }
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
