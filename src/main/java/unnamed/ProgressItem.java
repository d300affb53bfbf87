/*
 * A grid entry for an item slot. draw() shows the item icon with a bar under it. run() fills the
 * grid's message area with details only when the grid is dirty and this entry is the selected one.
 * ItemRegistry supplies the sprite, name, price and levels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ProgressItem extends Action {
  private final ItemSlot item;
  private final int index;
  private final int mode;

  ProgressItem(String title, Action2 cb, ItemSlot item, int index, int mode) {
    super(title, cb);
    this.item = item;
    this.index = index;
    this.mode = mode;
  }

  public void draw(Graphics g, int x, int y) {
    SpriteObject obj = ItemRegistry.getItem(this.item.item);
    obj.drawSelf(g, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    // A full background box, then an overlay whose width shrinks as progress rises: at progress 25
    // of a 45-pixel bar, 45 - 25*45/100 = 45 - 11 = 34.
    ScrollList.fillBox(x + 3, y + ItemGridScreen.cellSize - 3 * BaseScreen.scale, ItemGridScreen.cellSize - 5, 2 * BaseScreen.scale, 1, g);
    ScrollList.fillBox(x + 3, y + ItemGridScreen.cellSize - 3 * BaseScreen.scale, ItemGridScreen.cellSize - 5 - this.item.progress * (ItemGridScreen.cellSize - 5) / 100, 2 * BaseScreen.scale, 11907085, g);
  }

  public void run() {
    if(ItemGridScreen.dirty)
      if(this.index == ItemGridScreen.selectedIndex) {
        SpriteObject obj = ItemRegistry.getItem(this.item.item);
        ItemGridScreen.reset();
        // Shows the remaining share, 100 minus progress, so progress 30 reads 70%.
        ItemGridScreen.addMessage(Strings.progressLabel + (100 - this.item.progress) + "%");
        String string = "";
        // Grades 20 and 10 get a rarity prefix; other grades get none.
        if(obj.grade == 20)
          string = Strings.rarityHigh;
        else if(obj.grade == 10)
          string = Strings.rarityMid;
        ItemGridScreen.addMessage(string + ItemRegistry.getName(obj));
        if(this.item.note != null && !this.item.note.equals(""))
          ItemGridScreen.addMessage(this.item.note);
        // Mode 0 lists the price. Other modes list a level taken from the base item when baseId is
        // 0 or more, or from this item when it is negative but not -2; for -2 nothing is listed.
        if(this.mode == 0) {
          ItemGridScreen.addMessage(Strings.effectLabels[2] + ": " + ItemRegistry.getPriceText(obj));
        } else if(obj.baseId != -2) {
          int effect;
          if(obj.baseId >= 0)
            effect = ((SpriteRenderer)ItemRegistry.getItem(obj.baseId)).level;
          else
            effect = ((SpriteRenderer)obj).level;
          ItemGridScreen.addMessage(Strings.effectLabels[2] + ": " + effect);
        }
      }
  }
}
