package unnamed;

import main.Game;

/**
 * Uses an item on an animal (65); for an item of target type 4 the farmer
 * also walks to the animal, which waits for him.
 */
final class ArriveAction implements Action2 {

    /** Owner farm screen reference */
    private FarmScreen owner;

    /** The item used; its target type decides whether the farmer walks to the animal */
    private final ItemDef itemDef;

    /** The item's id */
    private final short itemId;

    /** Reference to the animal unit involved */
    private final Crop   unit;

    /**
     * Creates a new {@code ArriveAction} instance.
     */
    ArriveAction(FarmScreen owner, ItemDef itemDef,
            short itemId,
            Crop unit) {
        this.owner = owner;
        this.itemDef = itemDef;
        this.itemId = itemId;
        this.unit = unit;
    }

    public final void execute() {
        // Only items of target type 4 make the farmer walk to the animal; every other item just
        // sends the use request below.
        if (itemDef.targetType == 4) {
            owner.startAction((byte) 4, itemId);
            Board.selectedEntity = unit;
            // When the item has target type 4, the unit must be an Animal or this cast throws.
            owner.focusAnimal = (Animal) Board.selectedEntity;
            // The pause and its start time keep the animal waiting while the farmer walks over.
            owner.focusAnimal.paused = true;
            owner.focusAnimal.pausedAt = Game.getTime();
        }
        // Sent for every item, whether or not the farmer walks.
        Network.getInstance().requestUseItem(FarmScreen.farmId,
                unit.id, itemId);
    }
}
