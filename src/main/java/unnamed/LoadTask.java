package unnamed;

import main.Game;

import java.util.Vector;

/**
 * Background task that sends a harvest request for every ready plot of the
 * current farm.
 */
final class LoadTask implements Action2, Runnable {

    /**
     * Starts the task on a new thread.
     */
    public final void execute() {
        // Runs on its own thread so the sleeps between requests do not block the caller.
        new Thread(this).start();
    }

    /**
     * Sends the requests, then shows the result.
     */
    public final void run() {
        if (GameConfig.disabled) {
            return;
        }
        Game.showStatus(TextIds.harvestingStatus);
        int id = FarmScreen.farmId;
        Vector v = FarmScreen.plots;
        boolean any = false;
        // The loop index is sent as the plot index, so the order of FarmScreen.plots must match
        // the server's plot numbering.
        for (int index = 0; index < v.size(); index++) {
            UpgradeSlot slot = (UpgradeSlot) v.elementAt(index);
            // Only plots showing frame 5 are harvested.
            if (slot.frame == 5) {
                PacketSender2.getInstance().sendHarvest(id, index);
                any = true;
                // Pause between requests so they are not sent in one burst.
                Sleeper.sleep(20);
            }
        }
        if (any) {
            // A longer pause before the dialog, after the last request.
            Sleeper.sleep(200);
            // Offer to continue
            Vector menu = new Vector();
            menu.addElement(new Action(TextIds.buttonLabels[0],
                    new ListBuilderAction()));
            menu.addElement(Game.backAction);
            Game.closeDialog(); // the loading box gives way to the choice
            Game.showDialog(TextIds.buttonLabels[1], menu);
        } else {
            Game.showMessage(TextIds.nothingRipeMessage);
        }
    }
}
