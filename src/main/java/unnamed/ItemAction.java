/*
 * Grid entry for one ItemStack. draw centres a crop picture (ids below 50) or the item
 * definition's icon in an ItemGridScreen cell. run, only when this entry's index is
 * ItemGridScreen.selectedIndex, resets the screen's messages and lists the description, quantity,
 * total price and status text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

final class ItemAction extends Action {
    private int index = 0;
    private ItemStack item;

    public ItemAction(String label, Action2 handler, int index, ItemStack item) {
        super(label, handler);
        this.index = index;
        this.item = item;
    }

    @Override
    public final void draw(Graphics g, int x, int y) {
        if (this.item.id < 50) {
            ItemDb.findCrop(this.item.id).drawAt(g, 7, x + (ItemGridScreen.cellSize / 2), y + (ItemGridScreen.cellSize / 2), Graphics.HCENTER | Graphics.VCENTER);
        } else {
            ItemRegistry.drawItem(g, FarmScreen.findItemDef(this.item.id).iconId, x + (ItemGridScreen.cellSize / 2), y + (ItemGridScreen.cellSize / 2), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    @Override
    public final void run() {
        // Price is costs[0] times count; for example, 15 each for 4 items shows 60 with the coin
        // suffix.
        if (this.index == ItemGridScreen.selectedIndex) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(this.item.description);
            ItemGridScreen.addMessage(new StringBuffer(String.valueOf(Strings.LABEL_QUANTITY)).append(this.item.count).toString());
            ItemGridScreen.addMessage(new StringBuffer(String.valueOf(Strings.LABEL_PRICE)).append(Game.formatNumber(this.item.costs[0] * this.item.count)).append(Strings.COIN_SUFFIX).toString());
            ItemGridScreen.addMessage(CityMapScreen.getStatusText());
        }
    }
}
