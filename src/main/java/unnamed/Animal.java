package unnamed;

// A farm animal: wanders about the farm, gets hungry and gives products
public class Animal extends Crop {
    public boolean hungry;
    public int productCount;
    public int position;

    public Animal() {
    }

    public Animal(int x, int y, int level, byte type) {
        super(x, y, level, type);
    }

    // Puts the animal on a random spot of the farm, standing
    public void spawn() {
        pickTarget();
        x = target.x;
        y = target.y;
        resetMovement();
    }

    public void onStageChange() {
        pickTarget();
    }
}
