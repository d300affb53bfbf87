package unnamed;

// A craft recipe as the craft grid lists it (ItemDb.recipes): the Drop that CostRow shows and ValidatedAction checks
public class Recipe extends Drop {
}
