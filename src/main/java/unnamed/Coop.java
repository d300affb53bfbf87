package unnamed;

// The poultry coop: where its pen is placed on the farm (below the pasture)
public class Coop {
    /**
     * x is 36. y is seven tiles plus 12, e.g. 180 with 24-pixel tiles.
     */
    public static Bounds penPosition = new Bounds(36, 7 * Board.tileSize + 12);
}
