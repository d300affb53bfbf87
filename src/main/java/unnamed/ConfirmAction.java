/*
 * Confirms an item operation: when run for the current id, it opens a dialog whose accept step
 * hands the same mode, level and slot to a PacketAction.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

final class ConfirmAction implements Action2 {
  private final ItemSlot item;
  private final int typeId;
  private final int mode;
  private final int level;

  ConfirmAction(ItemSlot slot, int typeId, int mode, int level) {
    this.item = slot;
    this.typeId = typeId;
    this.mode = mode;
    this.level = level;
  }

  public void execute() {
    SpriteObject gameObject = ItemRegistry.getItem(this.item.item);
    if(this.typeId == GameMidlet.current.id) {
      // Mode 0 prompts only for grades isTradeable rejects; any other mode always prompts.
      if(!ItemRegistry.isTradeable(gameObject.grade)
        || this.mode != 0)
        Game.showDialog(Strings.confirmLabels[this.mode], new PacketAction(this.mode, this.level, this.item));
    }
  }
}
