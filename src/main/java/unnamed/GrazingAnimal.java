package unnamed;

// An animal that grazes near its home pen
public class GrazingAnimal extends Animal {
    public int homeX;

    public void pickTarget() {
        super.pickTarget();
        target.x = homeX - 24 + MathUtil.random(48);
    }
}
