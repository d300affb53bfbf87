package unnamed;

// The farm guard dog (never hungry), with the place of the milk animals' pens (category 2) and the farm's base row count (the pasture's width)
public class GuardDog extends Animal {
    public static int selected;
    public static int baseSize = 4;
    /**
     * x is 36 and y is ten tiles down plus 12; with tileSize 16, y is 172.
     */
    public static Bounds penPosition = new Bounds(36, 10 * Board.tileSize + 12);
}
