/*
 * Runs on a new thread: shows a status, marks every plot not ready and sends one packet per plot
 * with the farm id, its index and 100, sleeping 20 between sends, then shows a message.
 */
package unnamed;

import main.Game;

final class ResourceLoader implements Action2, Runnable {
    @Override
    public final void execute() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        Game.showStatus(TextIds.wateringStatus);
        int farmId = FarmScreen.farmId;
        for (int j = 0; j < FarmScreen.plots.size(); j++) {
            UpgradeSlot p = (UpgradeSlot) FarmScreen.plots.elementAt(j);
            p.ready = false;
            PacketSender2.getInstance().sendPacket65(farmId, j, 100);
            Sleeper.sleep(20);
        }
        Game.showMessage(TextIds.wateredMessage);
    }
}
