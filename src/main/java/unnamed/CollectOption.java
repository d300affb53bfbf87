package unnamed;

// Silo menu entry: collects what the silo made
final class CollectOption extends Action {

    CollectOption(String label) {
        super(label, new ConfirmDialog(12, -1));
    }
}
