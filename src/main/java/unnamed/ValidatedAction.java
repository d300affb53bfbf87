/*
 * Checks that the player holds enough of every ingredient a Drop requires. Only when all checks
 * pass does it send opcode 86 with the drop's id and go back from the item grid. Ingredient ids
 * and required amounts are parallel arrays read at the same index.
 */
package unnamed;

import main.Game;

final class ValidatedAction implements Action2 {
    private final Drop drop;

    ValidatedAction(Drop drop) {
        this.drop = drop;
    }

    public final void execute() {
        for (int i = 0; i < this.drop.ingredientIds.length; i++) {
            String ingName = "";
            ItemStack held;
            // Ids below 100 are stock items: below 50 they are named as crops, and 50 to 99 get a
            // prefix by animal kind 1 or 2 plus the grade, otherwise the name stays empty. Ids of
            // 100 and above, e.g. 120, are extra items.
            if (this.drop.ingredientIds[i] < 100) {
                held = FarmScreen.findStockItem(this.drop.ingredientIds[i]);
                if (this.drop.ingredientIds[i] < 50) {
                    ingName = ItemDb.findCrop(this.drop.ingredientIds[i]).name;
                } else if (ItemDb.findAnimal(this.drop.ingredientIds[i]).kind == 1) {
                    ingName = new StringBuffer(String.valueOf(Strings.textProductPrefixOne)).append(" ").append(ItemDb.findAnimal(this.drop.ingredientIds[i]).grade).toString();
                } else if (ItemDb.findAnimal(this.drop.ingredientIds[i]).kind == 2) {
                    ingName = new StringBuffer(String.valueOf(Strings.textProductPrefixTwo)).append(" ").append(ItemDb.findAnimal(this.drop.ingredientIds[i]).grade).toString();
                }
            } else {
                held = FarmScreen.findExtraItem(this.drop.ingredientIds[i]);
                ingName = FarmScreen.findItemDef(this.drop.ingredientIds[i]).name;
            }
            // The first shortfall shows a message and returns, so nothing is sent. An empty
            // ingredient list passes straight to sending.
            if (held == null || held.count < this.drop.ingredientAmounts[i]) {
                Game.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughPrefix)).append(ingName).toString());
                return;
            }
        }
        PacketSender2.getInstance().sendPacket86(this.drop.id);
        ItemGridScreen.getInstance().goBack();
    }
}
