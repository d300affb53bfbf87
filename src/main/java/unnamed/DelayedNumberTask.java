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

    public final void run() {
        int amount = this.pendingValue;
        if (amount == -1) {
            amount = Integer.parseInt(MenuBuilder2.getPlayerName());
        }

        if (amount > 0 && amount < 100) {
            PacketSender2.getInstance().sendPacket62((short) this.slot, (byte) amount, this.mode);
        } else {
            Game.showMessage("");
        }

    }

    public final void execute() {
        run();
    }
}
