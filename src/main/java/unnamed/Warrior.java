/*
 * Farm animal that counts itself in warriorCount when built with an index, wanders within the
 * farm, and carries itemSlot to deliveryPoint. onStep sets delivering once it is harvestable and
 * itemSlot is not -1, and onStageChange then aims at deliveryPoint. When it stops within 20 by 15
 * of that point, resetMovement clears both flags and calls FarmScreen.useBagItem with itemSlot and
 * the id. Waits last 100 + (plantType - 50) * 50, e.g. 200 for plantType 52.
 */
package unnamed;

public final class Warrior extends Animal {
    public boolean delivering;
    public static Bounds deliveryPoint;
    public static Bounds secondaryPoint;
    public static byte warriorCount = 0;
    public static byte maxWarriors = 5;
    public static short itemSlot = -1;

    public Warrior(int index, byte kind) {
        super(0, 0, index, kind);
        warriorCount = (byte) (warriorCount + 1);
    }

    public Warrior() {
    }

    @Override
    public final void nextEffect() {
        // Targets lie on a 4-unit grid, 48 in from the farm edge horizontally and 24 vertically.
        setTarget(FarmScreen.farmEdge.x + 48 + (MathUtil.random((FarmScreen.gridRows - 2) * 6) << 2), FarmScreen.farmEdge.y + 24 + (MathUtil.random(12) << 2));
    }

    @Override
    public final void onStageChange() {
        this.target = new Bounds();
        if (!this.delivering) {
            this.target = new Bounds(FarmScreen.farmEdge.x + 12 + (MathUtil.random(FarmScreen.gridRows * 6) << 2), FarmScreen.farmEdge.y + 12 + (MathUtil.random(18) << 2));
            return;
        }
        this.target = deliveryPoint;
    }

    @Override
    public final void onStep() {
        if (this.harvestable && !this.delivering) {
            if (itemSlot != -1) {
                this.delivering = true;
            }
        }
    }

    @Override
    public final void resetMovement() {
        super.resetMovement();
        if (this.delivering && MathUtil.abs(deliveryPoint.x - this.x) < 20 && MathUtil.abs(deliveryPoint.y - this.y) < 15) {
            this.delivering = false;
            this.harvestable = false;
            FarmScreen.getInstance();
            FarmScreen.useBagItem(itemSlot, this.id);
        }
        this.waitTimer = 100 + ((this.plantType - 50) * 50);
    }
}
