package unnamed;

// The auto-helpers' switches. locked is their licence lock: nothing opens it. disabled stops the harvest and buying rounds
public class GameConfig {
    public static final boolean locked = true;

    public static boolean disabled;

    // The farm's supplies by the ids of its item list: 0, 1 fertiliser, 5-8 feed (by animal kind), 9, 10 medicine,
    // 11 tonic, 12 weedkiller (weeds, plot icon A), 13 pesticide (bugs, plot icon B); 2-4 are not used
    public static final int[] itemIds = {111, 111, 0, 0, 0, 114, 114, 114, 114, 116, 116, 117, 113, 112};
}
