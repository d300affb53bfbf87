/*
 * Closes the menu, first warning when the Factory is not running, then always navigates with code
 * 4 and the stored text.
 */
package unnamed;

import main.Game;

final class SendMessageAction implements Action2 {
  private final String message;

  SendMessageAction(String text) {
    this.message = text;
  }

  public void execute() {
    if(!Factory.getInstance().running) {
      Game.showMessage(Strings.notConnected);
      Game.closeMenu();
    } else {
      Game.closeMenu();
    }
    Navigator.getInstance().navigateTo((byte)4, this.message);
  }
}
