package unnamed;

// The house tile sheet kept in the record store, with its version
public final class TileMapData {
    /**
     * Kept with the image, so a stored sheet can be compared with a newer one.
     */
    public short version;
    public javax.microedition.lcdui.Image image;
}
