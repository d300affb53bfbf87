package unnamed;

// The count of the player's pending requests; -96 clears it
public final class Counter {
    private static Counter instance;
    public int count;

    public static Counter getInstance() {
        if (instance == null) {
            instance = new Counter();
        }
        return instance;
    }

    public void clear() {
        count = 0;
    }
}
