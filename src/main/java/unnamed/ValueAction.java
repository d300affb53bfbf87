/*
 * Sends packet 73 with the current farm id and stored animal id on execute.
 */
package unnamed;

final class ValueAction implements Action2 {

    private final byte animalId;

    ValueAction(byte animalId) {
        this.animalId = animalId;
    }

    public final void execute() {
        PacketSender2.getInstance().sendPacket73(FarmScreen.farmId, animalId);
    }
}
