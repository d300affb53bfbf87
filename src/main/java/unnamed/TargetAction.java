package unnamed;

// Yes to the question of an item choice: -78 [the index of the item picked]
public class TargetAction implements Action2 {
    private final int position;

    public TargetAction(int slot, int kind, int position) {
        this.position = position;
    }

    public void execute() {
        CityMapScreen.sendChoice((byte) position);
    }
}
