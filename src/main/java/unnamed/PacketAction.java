/*
 * Carries out a confirmed item operation. Kinds 2 and 3 call giveOrSell with first argument 1 and
 * 0 for playerId, and any other kind is sent as a byte action on the item; the menu is then
 * closed.
 */
package unnamed;

import main.Game;

final class PacketAction implements Action2 {
  private final int kind;
  private final int playerId;
  private final ItemSlot target;

  PacketAction(int kind, int playerId, ItemSlot item) {
    this.kind = kind;
    this.playerId = playerId;
    this.target = item;
  }

  public void execute() {
    if(this.kind == 2) {
      Navigator.getInstance().giveOrSell(1, this.playerId, this.target.item);
    } else if(this.kind == 3) {
      Navigator.getInstance().giveOrSell(0, this.playerId, this.target.item);
    } else {
      Navigator.getInstance().sendAction(this.target.item, (byte)this.kind);
    }
    Game.closeMenu();
  }
}
