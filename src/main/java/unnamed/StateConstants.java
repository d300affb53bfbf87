package unnamed;

// Game.activeState while the player is in no place that the map must go back to
public class StateConstants {
    public static final int IDLE = 0;
}
