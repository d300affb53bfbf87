package unnamed;

// Silo menu entry: asks the server for the silo's information
final class SiloInfoOption extends Action {

    SiloInfoOption(String label) {
        super(label, new ConfirmDialog(14, -1));
    }
}
