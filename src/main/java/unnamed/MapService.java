package unnamed;

// Sends the house object requests: buy and place an item (-74), take one away (-66)
public final class MapService extends PacketSender {
    private static MapService instance;

    public static MapService getInstance() {
        if (instance == null) {
            instance = new MapService();
        }
        return instance;
    }

    // currency 0 pays the price, 1 the premium price
    public void place(int itemId, int col, int row, int currency) {
        // Every -74 is [short item][byte column][byte row][byte currency]. The server is given
        // tile numbers, never pixels.
        open((byte) -74);
        writeShort(itemId);
        writeByte(col);
        writeByte(row);
        writeByte(currency);
        saveAndClose();
    }

    public void remove(MapObject o) {
        // -66 names the object by image, tile and orientation, not by its own id.
        open((byte) -66);
        writeShort(o.imageId);
        // The pixel position is divided by the tile size to give the tile. For example, x 96 with
        // a tile size of 24 is column 4.
        writeByte(o.x / Board.tileSize);
        writeByte(o.y / Board.tileSize);
        writeByte(o.orientation);
        saveAndClose();
    }
}
