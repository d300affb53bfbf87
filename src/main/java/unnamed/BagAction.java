package unnamed;

// Waters the plot under the cursor
final class BagAction implements Action2 {

    private final FarmScreen farm;

    BagAction(FarmScreen farm) {
        this.farm = farm;
    }

    public void execute() {
        // Kind 1 is the watering action named above.
        farm.startAction((byte) 1, -1);
    }
}
