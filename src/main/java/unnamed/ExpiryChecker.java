/*
 * Gives each matching farm animal a status bubble on a separate thread, sends a packet for every
 * animal that is fully grown and old enough, then reports how many were sent. execute only starts
 * the thread; run does the work.
 */
package unnamed;

import java.util.Vector;

final class ExpiryChecker implements Action2, Runnable {
    private int mode;

    public ExpiryChecker(int mode) {
        this.mode = mode;
    }

    /**
     * The loop pauses after every send, so it runs on its own thread rather than on the caller's.
     */
    public final void execute() {
        (new Thread(this)).start();
    }

    public final void run() {
        if (!GameConfig.locked) {
            main.Game.showStatus(TextIds.pleaseWaitText);
            int expiredCount = 0;
            Vector animals = FarmScreen.animals;

            for (int index = animals.size() - 1; index >= 0; --index) {
                Animal animal = (Animal) animals.elementAt(index);
                // Type 53 is always skipped; a mode of -1 matches every other type, and any other
                // mode matches only animals of exactly that type.
                if (animal.plantType != 53 && (this.mode == animal.plantType || this.mode == -1)) {
                    // The limit is growTime times 60, compared with ageMinutes: with growTime 2 an
                    // animal aged 120 still gets the not-ready bubble and one aged 121 passes this
                    // check.
                    if (animal.ageMinutes <= Cleanup.forType(animal.plantType).growTime * 60) {
                        animal.bubble = new Bubble(25, TextIds.notReadyText, (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                    } else if (animal.growthPercent < 100) {
                        animal.bubble = new Bubble(25, TextIds.notFullText, (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                    } else {
                        ++expiredCount;
                        animal.bubble = new Bubble(25, TextIds.doneText, (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                        // The animal id is cast to a byte for the packet; a Sleeper.sleep(20)
                        // pause follows each send.
                        PacketSender2.getInstance().sendPacket73(FarmScreen.farmId, (byte) animal.id);
                        Sleeper.sleep(20);
                    }
                }
            }

            // The count covers only animals that reached the send branch, not those that got a
            // not-ready or not-full bubble.
            if (expiredCount > 0) {
                main.Game.showMessage((new StringBuffer()).append(TextIds.doneCountPrefix).append(expiredCount).append(TextIds.doneCountSuffix).toString());
            } else {
                main.Game.showMessage(TextIds.noneDoneText);
            }
        }
    }
}
