/*
 * Sends an amount from 1 to 99 for a slot as packet 62 with the given mode, reading it from the
 * game's text field while pendingValue is -1, as the constructor leaves it; any other amount shows
 * a message instead.
 */
package unnamed;

import main.Game;

final class DelayedNumberTask implements Action2 {
    private int slot;
    private int pendingValue;
    private int mode;
    public DelayedNumberTask(int slot, int mode, int unused) {
        this.slot = slot;
        this.pendingValue = -1;
        this.mode = mode;
    }

    public final void execute() {
        int amount = this.pendingValue;
        if (amount == -1) {
            try {
                amount = Integer.parseInt(Game.textField.content.getText());
            } catch (NumberFormatException e) {
                // nothing typed, or too long a number: refused below, as an amount out of range
            }
        }

        if (amount > 0 && amount < 100) {
            PacketSender2.getInstance().sendPacket62((short) this.slot, (byte) amount, this.mode);
        } else {
            Game.showMessage("");
        }

    }
}
