package unnamed;

// Silo menu entry: starts the silo's upgrade, or finishes it now while it runs
final class SiloUpgradeOption extends Action {

    SiloUpgradeOption(String label) {
        super(label, new ConfirmDialog());
    }
}
