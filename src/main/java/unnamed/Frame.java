package unnamed;

// A frame of a sprite sheet: where it is cut (src*) and where it is drawn; id is its imageIndex, width/height its sx/sy
public class Frame {
    public int id;
    public byte sx;
    public byte sy;
    public int sheetId, imageIndex, srcX, srcY, srcW, srcH, x, y, width, height;
}
