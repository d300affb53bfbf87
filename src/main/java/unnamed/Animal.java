package unnamed;

// A farm animal: wanders about the farm, gets hungry and gives products
public class Animal extends Crop {
    public boolean hungry;
    public int productCount;
    public int position; // its place in the farm's list, which the server's collect (74) names

    public Animal() {
    }

    public Animal(int x, int y, int level, byte type) {
        super(x, y, level, type);
        position = level;
    }

    // Puts the animal on a random spot of the pasture (left of the field of plots) where it can walk, standing
    public void spawn() {
        pickTarget();
        for (int i = 0; i < 100 && !(Board.isWalkable(target.x, target.y) && target.x < FarmScreen.farmStart.x); i++)
            pickTarget();
        x = target.x;
        y = target.y;
        resetMovement();
    }

    public void onStageChange() {
        pickTarget();
    }
}
