package unnamed;

// Where a map tile is drawn: its sprite and its offset from the cell
public final class TileDef {
    /**
     * Index of the sprite, not the sprite itself.
     */
    public short spriteIndex;
    /**
     * Pixel offsets from the cell's corner.
     */
    public int offsetX, offsetY;
}
