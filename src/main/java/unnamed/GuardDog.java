package unnamed;

// The farm guard dog (never hungry), with the dog pen's place and the farm's base row count (the pasture's width)
public class GuardDog extends Animal {
    public static int selected;
    public static int baseSize = 4;
    public static Bounds penPosition = new Bounds(36, 10 * 24 + 12);
}
