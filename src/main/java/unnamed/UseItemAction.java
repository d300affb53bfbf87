/*
 * Sends a gift of one unit from slot to the input field's target, then closes the dialog.
 */
package unnamed;

import main.Game;

final class UseItemAction implements Action2 {
  private final int slot;

  UseItemAction(int slot) {
    this.slot = slot;
  }

  public void execute() {
    TextField2 field = Game.inputField;
    ActionSender.getInstance().sendGift(field.target.getId(), this.slot, 1);
    Game.closeDialog();
  }
}
