package unnamed;

// An item's definition
public class ItemDef {
    public int category;
    public int targetType;
    public int coinPrice;
    public int goldPrice;
    public int count;
    public boolean listed;
    public String name;

    public int id;
}
