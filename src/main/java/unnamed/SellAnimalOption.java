package unnamed;

// Animal menu entry: sells the selected animal
final class SellAnimalOption extends Action {

    SellAnimalOption(String label) {
        super(label, new ConfirmDialog(2, -1));
    }
}
