package unnamed;

// An item worn or held by an avatar
public class ItemSlot {
    public short item;

    public ItemSlot(short item) {
        this.item = item;
    }
}
