/*
 * Holds one moving object's position, motion and drawing state as public fields; the constructors
 * set only the start point and kind.
 */
package unnamed;

// A moving bit: weather drop, board gem, spark
public class Particle {
    public int posX, posY, targetX, targetY, velocityX, velocityY, speed, age, frame, layer, extent, height, kind, type, state, timer, visible;
    public boolean falling, marked;
    public SplashEffect effect;

    public Particle() {
    }

    public Particle(int x, int y) {
        posX = x;
        posY = y;
    }

    public Particle(int x, int y, byte kind) {
        this(x, y);
        this.kind = kind;
    }
}
