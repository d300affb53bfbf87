package unnamed;

// The splash of a drop that reached the ground at x, y
public class SplashEffect {
    public Particle drop;
    public int x, y;

    public SplashEffect(Particle drop, int x, int y) {
        this.drop = drop;
        this.x = x;
        this.y = y;
    }
}
