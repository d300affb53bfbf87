package unnamed;

import main.Game;

/**
 * Action that starts a slot action on the farm for a unit and sends the slot
 * request.
 */
final class ArriveAction implements Action2 {

    /** Owner farm screen reference */
    private FarmScreen owner;

    /** Request whose type decides whether the unit is focused */
    private final ItemDef request;

    /** Slot index */
    private final short slot;

    /** Reference to the animal unit involved */
    private final Crop   unit;

    /**
     * Creates a new {@code ArriveAction} instance.
     */
    ArriveAction(FarmScreen owner, ItemDef request,
            short slot,
            Crop unit) {
        this.owner = owner;
        this.request = request;
        this.slot = slot;
        this.unit = unit;
    }

    public final void execute() {
        if (request.targetType == 4) {
            owner.startAction((byte) 4, slot);
            Board.selectedEntity = unit;
            owner.focusAnimal = (Animal) Board.selectedEntity;
            owner.focusAnimal.paused = true;
            owner.focusAnimal.pausedAt = Game.getTime();
        }
        Network.getInstance().requestUseItem(FarmScreen.farmId,
                unit.id, slot);
    }
}
