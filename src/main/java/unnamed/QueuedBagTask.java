/*
 * Points the farm cursor at the queued plot's map cell, then starts farm action 1 with no item id
 * (-1).
 */
package unnamed;

// Harvest round: waters a queued plot
final class QueuedBagTask implements Action2 {

    private final FarmScreen farm;

    private final UpgradeSlot plot;

    QueuedBagTask(FarmScreen farm, UpgradeSlot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public void execute() {
        FarmScreen.cursorCell.x = plot.mapX;
        FarmScreen.cursorCell.y = plot.mapY;
        farm.startAction((byte) 1, -1);
    }
}
