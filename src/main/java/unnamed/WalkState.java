package unnamed;

// Three hearts rising and swaying from x, y
public class WalkState {
    public int x, y;
    public int[] offsetX = new int[3], offsetY = {0, -20, -40}, frames = {0, 2, 4}, fade = new int[3], directionX = {1, -1, 1};

    public WalkState(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
