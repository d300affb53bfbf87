package unnamed;

import main.Game;

// The yes of the transfer question: sends the chosen amount and closes the menu
public final class ConfirmTransferAction implements Action2 {

    private final TransferAmountMenu menu;

    public ConfirmTransferAction(TransferAmountMenu menu) {
        this.menu = menu;
    }

    public void execute() {
        Navigator sender = Navigator.getInstance();
        // -95 carries one int, the amount at the menu's selected row.
        sender.open((byte) -95);
        sender.writeInt(TransferAmountMenu.getAmounts(menu)[TransferAmountMenu.getSelectedIndex(menu)]);
        sender.saveAndClose();
        // Clearing the active screen closes the menu.
        Game.activeScreen = null;
    }
}
