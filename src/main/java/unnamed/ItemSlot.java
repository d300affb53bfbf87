package unnamed;

// An item worn or held by an avatar
public class ItemSlot {
    // An item of the bag: its id, the player's note on it and its wear (0-100)
    public String note;
    public int progress;
    /**
     * A signed byte, so at most 127.
     */
    public byte count;
    public String label;
    public String name;
    public int premiumPrice;
    public int price;
    public short item;

    public ItemSlot() {
    }

    /**
     * The other fields keep their defaults: null, 0.
     */
    public ItemSlot(short item) {
        this.item = item;
    }
}
