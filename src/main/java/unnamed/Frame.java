package unnamed;

// A frame of a sprite sheet: where it is cut (src*) and where it is drawn
public class Frame {
    public int id;
    /**
     * readFrames and drawAt use only imageIndex, x, y, width and height.
     */
    public int sheetId, imageIndex, srcX, srcY, srcW, srcH, x, y, width, height;
}
