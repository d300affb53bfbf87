package unnamed;

// The farm guard dog (never hungry), with the dog pen's place and the farm's base row count
public class GuardDog extends Animal {
    public static int selected;
    public static int baseSize;
    public static Bounds penPosition;
}
