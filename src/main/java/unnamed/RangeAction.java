package unnamed;

// A confirmed farm step request: kind 0..3 is expand (80), decorate (81), hire (90) or build (94), with its step and option
public class RangeAction implements Action2 {
    private final int step, option, kind;

    public RangeAction(int step, int option, int kind) {
        this.step = step;
        this.option = option;
        this.kind = kind;
    }

    public void execute() {
        PacketSender2 s = PacketSender2.getInstance();
        if (kind == 0) {
            s.sendPacket80(step, option);
        } else if (kind == 1) {
            s.sendPacket81(step, option);
        } else if (kind == 2) {
            s.sendPacket90(step, option);
        } else {
            s.sendPacket94(step, option);
        }
    }
}
