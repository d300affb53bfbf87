package unnamed;

// The lucky wheel's charge (pointer degrees past 90) that spins it by itself
public class Threshold {
    public static final int limit = 180;
}
