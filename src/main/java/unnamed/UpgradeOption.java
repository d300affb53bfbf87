package unnamed;

// Plot menu entry: asks the price of upgrading the plot
final class UpgradeOption extends Action {

    UpgradeOption(String label) {
        super(label, new ConfirmDialog(11, -1));
    }
}
