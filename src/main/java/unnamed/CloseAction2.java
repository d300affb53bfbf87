package unnamed;

// Closes the card selection of the house and tells the server
final class CloseAction2 implements Action2 {

    public void execute() {
        ItemGridScreen.getInstance().goBack();
        MapEditor.getInstance().clearCards();
    }
}
