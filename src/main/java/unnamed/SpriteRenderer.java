package unnamed;

// A pet's sprite: the tile of each animation frame, their offsets, and its speed level
public class SpriteRenderer extends SpriteObject {
    public int typeId;
    public int frameWidth;
    public int[] tileIndices;
    public int[] offsetsX;
    public int[] offsetsY;
}
