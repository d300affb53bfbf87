package unnamed;

// A point on the map
public class Waypoint {
    public int x, y;

    public Waypoint() {
    }

    public Waypoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
