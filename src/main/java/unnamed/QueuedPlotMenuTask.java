package unnamed;

// Harvest round: opens the menu of a queued plot that is not ripe
final class QueuedPlotMenuTask implements Action2 {

    private final FarmScreen farm;

    private final UpgradeSlot plot;

    QueuedPlotMenuTask(FarmScreen farm, UpgradeSlot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public void execute() {
        FarmScreen.cursorCell.x = plot.mapX;
        FarmScreen.cursorCell.y = plot.mapY;
        farm.onCommand(0, -1);
    }
}
