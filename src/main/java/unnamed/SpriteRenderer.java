package unnamed;

// A pet's sprite: the tile of each animation frame, their offsets, and its speed level
public class SpriteRenderer extends SpriteObject {
    // the sprite's id: its frameId, set where ItemRegistry reads it
    public short spriteId;
    public int typeId;
    public int frameWidth;
    public int[] tileIndices;
    public int[] offsetsX;
    public int[] offsetsY;
}
