package unnamed;

// A map point or cell with what goes with it: a value (a queued move's state, a target, a type), a climb, a kind
public class Bounds extends Waypoint {
    public short climb;
    public int value, kind, cell;

    public Bounds() {
    }

    public Bounds(int x, int y) {
        super(x, y);
    }

    public Bounds(int x, int y, int value) {
        super(x, y);
        this.value = value;
    }
}
