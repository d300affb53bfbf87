package unnamed;

// Harvest round: walks on to the next queued plot
final class QueuedMoveTask implements Action2 {

    private final FarmScreen farm;

    /**
     * done is not kept. The next plot comes from the farm's own queue.
     */
    QueuedMoveTask(FarmScreen farm, Bounds done) {
        this.farm = farm;
    }

    public void execute() {
        farm.walkToNextQueued();
    }
}
