/*
 * Draws one row of an item grid and, for the row at ItemGridScreen.selectedIndex, the recipe that
 * makes its item: each ingredient icon with its needed amount, joined by '+' signs. Running the
 * selected row fills the grid's message panel with the drop's title, stock, price and help text.
 * The row icon is drawn in row coordinates, while the recipe is drawn in a translated and clipped
 * panel whose transform draw undoes before it returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

final class CostRow extends Action {
    private final Drop drop;
    /**
     * Position in the grid; only the row whose index equals ItemGridScreen.selectedIndex draws its
     * recipe and answers run.
     */
    private final int index;

    CostRow(String title, Action2 action, Drop drop, int index) {
        super(title, action);
        this.drop = drop;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // Adding half a cell to x and y centers the icon in its cell.
        ItemRegistry.drawItem(g, FarmScreen.getItemDef(this.drop.itemId).iconId, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 3);
        // Shifts the recipe panel by PathCursor.scrollX; the opposite translate at the end must
        // stay, or later rows would draw shifted.
        g.translate(0, PathCursor.scrollX);
        g.setClip(0, 0, 5 * ItemGridScreen.cellSize, ItemGridScreen.panelHeight);
        if (index == ItemGridScreen.selectedIndex) {
            for (int i = 0; i < this.drop.ingredientIds.length; ++i) {
                ItemStack stack;
                // Ingredient ids below 50 go through the crop lookup, 50 to 99 through the animal
                // lookup, and 100 and up through the extra item lookup, each for both stock and
                // image.
                if (this.drop.ingredientIds[i] < 50) {
                    stack = FarmScreen.findStockItem(this.drop.ingredientIds[i]);
                    // Icons sit 30 * scale apart and the group is centered on panelWidth / 2: with
                    // scale 1, three ingredients and a width of 176, x is 88 - 45 + 30 * i, giving
                    // 43, 73 and 103.
                    ItemDb.findCrop(this.drop.ingredientIds[i]).drawAt(g, 7, ItemGridScreen.panelWidth / 2 - 30 * this.drop.ingredientIds.length * BaseScreen.scale / 2 + i * 30 * BaseScreen.scale + (BaseScreen.scale - 1) * 15, 2 * ItemGridScreen.cellSize + BaseScreen.lineHeightBase * 4 + 25 * BaseScreen.scale + (BaseScreen.scale - 1) * 10, 3);
                } else if (this.drop.ingredientIds[i] < 100) {
                    stack = FarmScreen.findStockItem(this.drop.ingredientIds[i]);
                    ItemRegistry.drawItem(g, ItemDb.findAnimal(this.drop.ingredientIds[i]).imageId, ItemGridScreen.panelWidth / 2 - 30 * this.drop.ingredientIds.length * BaseScreen.scale / 2 + i * 30 * BaseScreen.scale + (BaseScreen.scale - 1) * 15, 2 * ItemGridScreen.cellSize + BaseScreen.lineHeightBase * 4 + 25 * BaseScreen.scale + (BaseScreen.scale - 1) * 10, 3);
                } else {
                    stack = FarmScreen.findExtraItem(this.drop.ingredientIds[i]);
                    ItemRegistry.drawItem(g, FarmScreen.findItemDef(this.drop.ingredientIds[i]).iconId, ItemGridScreen.panelWidth / 2 - 30 * this.drop.ingredientIds.length * BaseScreen.scale / 2 + i * 30 * BaseScreen.scale + (BaseScreen.scale - 1) * 15, 2 * ItemGridScreen.cellSize + BaseScreen.lineHeightBase * 4 + 25 * BaseScreen.scale + (BaseScreen.scale - 1) * 10, 3);
                }

                FontStyle font = Game.font;
                // The amount switches to the warning font when no stock entry exists or its count
                // is below what the recipe needs.
                if (stack == null || stack.count < this.drop.ingredientAmounts[i]) {
                    font = Game.warnFont;
                }

                font.drawText(g, this.drop.ingredientAmounts[i] + "", ItemGridScreen.panelWidth / 2 - 1 - 30 * this.drop.ingredientIds.length * BaseScreen.scale / 2 + i * 30 * BaseScreen.scale + (BaseScreen.scale - 1) * 15, 2 * ItemGridScreen.cellSize + BaseScreen.lineHeightBase * 4 + 8 * BaseScreen.scale + 25 * BaseScreen.scale + (BaseScreen.scale - 1) * 10, 2);
                // A '+' goes halfway to the next icon, after every ingredient except the last.
                if (i != this.drop.ingredientIds.length - 1) {
                    Game.font.drawText(g, "+", ItemGridScreen.panelWidth / 2 - 30 * this.drop.ingredientIds.length * BaseScreen.scale / 2 + i * 30 * BaseScreen.scale + 15 * BaseScreen.scale + (BaseScreen.scale - 1) * 15, 2 * ItemGridScreen.cellSize + BaseScreen.lineHeightBase * 4 + 25 * BaseScreen.scale + (BaseScreen.scale - 1) * 10, 2);
                }
            }
        }

        // Restores the grid's clip: visible rows times cell size, less scrollOffset.
        g.setClip(0, 0, 5 * ItemGridScreen.cellSize, ItemGridScreen.visibleRows * ItemGridScreen.cellSize - ItemGridScreen.scrollOffset);
        g.translate(0, -PathCursor.scrollX);
    }

    public final void run() {
        // Only the selected row writes, and the panel is reset first so messages from an earlier
        // row don't pile up.
        if (index == ItemGridScreen.selectedIndex) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(this.drop.title);
            ItemGridScreen.addMessage(Strings.stockLabel + this.drop.stock + "");
            ItemDef def;
            // The buy price is shown when above zero, else the sell price; when both are zero or
            // less, no price line is added.
            if ((def = FarmScreen.getItemDef(this.drop.itemId)).buyPrice > 0) {
                ItemGridScreen.addMessage(Strings.priceLabel + Game.formatNumber(def.buyPrice) + Strings.unitSuffix);
            } else if (def.sellPrice > 0) {
                ItemGridScreen.addMessage(Strings.priceLabel + Game.formatNumber(def.sellPrice) + Strings.unitSuffix);
            }
            ItemGridScreen.addMessage(Strings.helpText);
        }

    }
}
