package unnamed;

// A recipe picked in the craft grid: asks to confirm crafting it
final class CraftCallback implements Action2 {

    private final Recipe recipe;

    CraftCallback(Recipe recipe) {
        this.recipe = recipe;
    }

    public void execute() {
        FarmScreen.getInstance().confirmAction(recipe.id, recipe.name);
    }
}
