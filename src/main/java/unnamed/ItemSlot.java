package unnamed;

// An item worn or held by an avatar
public class ItemSlot {
    public byte count;
    public String label;
    public String name;
    public int premiumPrice;
    public int price;
    public short item;

    public ItemSlot() {
    }

    public ItemSlot(short item) {
        this.item = item;
    }
}
