/*
 * Requests top-ups of watched items: for each one whose count is under the threshold, it sends
 * packet 62 with the item id and 99 minus its count. Three items are always checked, and others
 * only when FarmScreen.animals holds an entry of a matching plant type. When nothing was short, a
 * message is shown instead, and while GameConfig.disabled is set nothing happens.
 */
package unnamed;

import main.Game;

final class ResourceAlertTask implements Action2 {
    private int threshold;
    private int maxValue;
    public ResourceAlertTask(int threshold, int unused) {
        this.threshold = threshold;
        // Target count: each request is maxValue minus the current count.
        this.maxValue = 99;
    }

    public final void run() {
        boolean alerted = false;
        boolean has52 = false;
        boolean has51 = false;
        boolean has55 = false;
        boolean has50 = false;
        boolean has56 = false;
        boolean has54 = false;
        if (GameConfig.disabled) {
            return;
        }

        // Records which of plant types 50, 51, 52, 54, 55 and 56 occur in the list; any other type
        // sets no flag.
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            Crop crop = (Crop) FarmScreen.animals.elementAt(i);
            switch (crop.plantType) {
                case 50:
                    has50 = true;
                    break;
                case 51:
                    has51 = true;
                    break;
                case 52:
                    has52 = true;
                    break;
                case 54:
                    has54 = true;
                    break;
                case 55:
                    has55 = true;
                    break;
                case 56:
                    has56 = true;
                    break;
            }
        }

        // Items 13, 12 and 0 are checked whatever is on the farm. With a threshold of 10 and a
        // count of 4, the amount sent is 99 - 4 = 95.
        if (MathUtil.countOf(GameConfig.itemIds[13]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[13], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[13])), 1);
            alerted = true;
        }

        if (MathUtil.countOf(GameConfig.itemIds[12]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[12], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[12])), 1);
            alerted = true;
        }

        if (MathUtil.countOf(GameConfig.itemIds[0]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[0], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[0])), 1);
            alerted = true;
        }

        // Item 5 is checked only when type 54 is present.
        if (has54 && MathUtil.countOf(GameConfig.itemIds[5]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[5], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[5])), 1);
            alerted = true;
        }

        // Item 6 is checked when type 50 or 56 is present.
        if ((has50 || has56) && MathUtil.countOf(GameConfig.itemIds[6]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[6], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[6])), 1);
            alerted = true;
        }

        // Item 7 is checked when type 51, 52 or 55 is present.
        if ((has52 || has51 || has55) && MathUtil.countOf(GameConfig.itemIds[7]) < this.threshold) {
            PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[7], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[7])), 1);
            alerted = true;
        }

        // Items 9, 10 and 11 are checked with any of types 50, 51, 52, 55 or 56; type 54 alone
        // does not reach them.
        if (has50 || has56 || has52 || has51 || has55) {
            if (MathUtil.countOf(GameConfig.itemIds[9]) < this.threshold) {
                PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[9], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[9])), 1);
                alerted = true;
            }

            if (MathUtil.countOf(GameConfig.itemIds[10]) < this.threshold) {
                PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[10], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[10])), 1);
                alerted = true;
            }

            if (MathUtil.countOf(GameConfig.itemIds[11]) < this.threshold) {
                PacketSender2.getInstance().sendPacket62((short) GameConfig.itemIds[11], (byte) (this.maxValue - MathUtil.countOf(GameConfig.itemIds[11])), 1);
                alerted = true;
            }
        }

        // The message appears only when no request went out.
        if (!alerted) {
            Game.showMessage(TextIds.alertMessage);
        }

    }

    /**
     * Entry point as an Action2; all the work is in run.
     */
    public final void execute() {
        run();
    }
}
