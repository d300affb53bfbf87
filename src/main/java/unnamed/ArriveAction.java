package unnamed;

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
        if (request.type == 4) {
            FarmScreen.startActionFor(owner, (byte) 4, slot);
            Board.activeTarget = unit;
            owner.focusAnimal = (Crop) Board.activeTarget;
            owner.focusAnimal.paused = true;
            owner.focusAnimal.pausedAt = Game.currentTime();
        }
        PacketSender2.getInstance().sendPacket65(FarmScreen.farmId,
                ((MovingSprite2) unit).level, slot);
    }
}
