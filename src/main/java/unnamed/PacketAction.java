package unnamed;

import main.Game;

final class PacketAction implements Action2 {
  private final int kind;
  private final int arg;
  private final ItemSlot target;

  PacketAction(int kind, int arg, ItemSlot item) {
    this.kind = kind;
    this.arg = arg;
    this.target = item;
  }

  public void execute() {
    if(this.kind == 2) {
      Navigator.getInstance().navigate(1, this.arg, this.target.itemId);
    } else if(this.kind == 3) {
      Navigator.getInstance().navigate(0, this.arg, this.target.itemId);
    } else {
      Navigator.getInstance().navigate(this.target.itemId, (byte)this.kind);
    }
    Game.closeMenu();
  }
}
