package unnamed;

// An item's definition
public class ItemDef {

    public int id;
}
