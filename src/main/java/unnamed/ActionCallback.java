package unnamed;

// The player confirmed crafting a recipe: asks the server to start it
final class ActionCallback implements Action2 {

    private final int recipeId;

    ActionCallback(int recipeId) {
        this.recipeId = recipeId;
    }

    public void execute() {
        Network.getInstance().sendConfirm((short) recipeId);
    }
}
