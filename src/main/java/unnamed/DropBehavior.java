package unnamed;

// Moves a thrown item under gravity until it lands on its ground line
public class DropBehavior {
    private final DroppedItem item;

    public DropBehavior(DroppedItem item) {
        this.item = item;
    }

    // One step; true once the item lies on the ground
    public boolean update() {
        DroppedItem d = item;
        if (d.velocityY > 0 && d.y >= d.groundY) {
            d.y = d.groundY;
            return true;
        }
        d.x += d.velocityX;
        d.y += d.velocityY++;
        return false;
    }
}
