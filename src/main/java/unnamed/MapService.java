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
        open((byte) -74);
        writeShort2(itemId);
        writeByte2(col);
        writeByte2(row);
        writeByte2(currency);
        saveAndClose();
    }

    public void confirm(MapObject o) {
        open((byte) -66);
        writeShort2(o.imageId);
        writeByte2(o.x / 24);
        writeByte2(o.y / 24);
        writeByte2(o.alpha);
        saveAndClose();
    }
}
