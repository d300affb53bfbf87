package unnamed;

// The caption of a plot menu: picking it only closes the menu
final class ActionEntry extends Action {

    ActionEntry(String label) {
        super(label, -1);
    }
}
