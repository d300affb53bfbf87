package unnamed;

// An item's definition (-97): its parts' tiles and offsets, and its level
public class SpriteRenderer extends SpriteObject {
    public int typeId;
    public int level;
    /**
     * The three arrays go together, one entry per part.
     */
    public int[] tileIndices;
    public int[] offsetsX;
    public int[] offsetsY;
}
