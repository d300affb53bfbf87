package unnamed;

// A craft recipe's result: the recipe id and the item it makes
public class Drop {
    // the ingredients and their amounts (shown by CostRow, checked by ValidatedAction), its name, how many are held
    public int[] ingredientIds, ingredientAmounts;
    public String title;
    public int stock;
    /**
     * Compared with a short id in findDrop.
     */
    public int id;
    public short itemId;
}
