package unnamed;

// A craft recipe's result: the recipe id and the item it makes
public class Drop {
    public int id;
    public short itemId;
}
