package unnamed;

final class ValueAction implements Action2 {

    private final byte value;

    ValueAction(byte value) {
        this.value = value;
    }

    public final void execute() {
        PacketSender2.getInstance().sendPacket73(FarmScreen.farmId, value);
    }
}
