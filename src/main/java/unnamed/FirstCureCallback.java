/*
 * Looks through the warehouse in order for the first stack whose item has the wanted category and
 * suits this animal's kind. It queues that item on the farm for the animal, or shows the
 * not-enough message if none fits.
 */
package unnamed;

// Treating round: gives the animal the first warehouse item of the care kind (4 medicine) made for it
class FirstCureCallback implements Action2 {

    private final FarmScreen farm;

    private final Animal animal;

    private final int category;

    FirstCureCallback(FarmScreen farm, Animal animal) {
        this(farm, animal, 4);
    }

    FirstCureCallback(FarmScreen farm, Animal animal, int category) {
        this.farm = farm;
        this.animal = animal;
        this.category = category;
    }

    public void execute() {
        int kind = ItemDb.findAnimal(animal.plantType).category;
        for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
            ItemStack stack = (ItemStack) FarmScreen.warehouse.elementAt(i);
            ItemDef def = FarmScreen.findItemDef(stack.id);
            // Target type 101 suits every kind, while 100 suits every kind except 4; for example,
            // a kind-4 animal skips a type-100 item.
            if (def.category == category && (def.targetType == kind || def.targetType == 101 || def.targetType == 100 && kind != 4)) {
                farm.queueApplyItem(def, (short) stack.id, animal);
                return;
            }
        }
        main.Game.showMessage(Strings.textNotEnough);
    }
}
