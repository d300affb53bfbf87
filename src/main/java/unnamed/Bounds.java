package unnamed;

// A map point or cell with what goes with it: a value (a queued move's state, a target, a type), a climb, a kind
public class Bounds extends Waypoint {
    // A seat's point and the alignment of its text (the value of a seat)
    public int posX = x, posY = y, color;
    public short climb;
    public int value, kind, cell;

    public Bounds() {
    }

    public Bounds(int x, int y) {
        super(x, y);
    }

    public Bounds(int x, int y, int value) {
        super(x, y);
        this.value = color = value;
    }
}
