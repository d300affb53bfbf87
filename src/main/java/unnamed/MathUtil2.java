package unnamed;

public final class MathUtil2 {

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }
}
