package unnamed;

/**
 * Farm animal that walks to the pickups of its queue, or toward a unit of its
 * team.
 */
public class PlayerUnit extends Animal {
    /** Heading for a pickup of its queue */
    public boolean feeding;

    /** Team of this unit, compared with the level of units */
    public int teamId = 0;

    /** Index of the pickup queue this unit serves */
    public byte queueIndex;

    public PlayerUnit(int col, byte posType) {
        super(0, 0, col, posType);
    }

    /**
     * Update the effect.
     */
    public void updateEffect() {
        super.updateEffect();
    }

    public final void updateTargetDistance() {
        super.updateTargetDistance();
        if (!feeding && id == teamId && distance > 150) {
            distance = 150;
        }
    }

    /**
     * Pick a random pickup from this unit's queue.
     *
     * @return {@link DroppedItem}
     */
    public DroppedItem pickTarget2() {
        return (DroppedItem) FarmScreen.pickupQueues[queueIndex]
                .elementAt(MathUtil.random(FarmScreen.pickupQueues[queueIndex]
                        .size()));
    }

    public final void onStageChange() {
        if (!feeding && teamId == id) {
            pickTarget();
            return;
        }
        Bounds bounds = new Bounds();
        if (feeding && FarmScreen.pickupQueues[queueIndex].size() > 0) {
            // Head for a pickup of the queue.
            DroppedItem pickup = pickTarget2();
            if (pickup != null) {
                bounds.x = pickup.x;
                bounds.y = pickup.y;
                speed = 2;
                Bounds ignore = bounds;
                target = bounds;
                return;
            }
            pickTarget();
            return;
        }
        // Otherwise follow a unit of the same team.
        int size = Board.objects.size();
        for (int i = 0; i < size; i++) {
            Object gObj = Board.objects.elementAt(i);
            if (gObj instanceof PlayerUnit && ((PlayerUnit) gObj).id == teamId) {
                bounds = new Bounds(((PlayerUnit) gObj).x, ((PlayerUnit) gObj).y);
                break;
            }
        }
        if (queueIndex != 1 && Board.isWalkable(x, y)) {
            pickTarget();
            return;
        }
        moveTo(bounds);
    }

    /**
     * Moves toward the given position; does nothing here.
     *
     * @param bounds the target position
     */
    public void moveTo(Bounds bounds) {
    }

    public final void resetMovement() {
        int size = FarmScreen.pickupQueues[queueIndex].size();
        if (harvestable && feeding && size > 0) {
            for (int i = 0; i < size; i++) {
                DroppedItem pickup = (DroppedItem) FarmScreen.pickupQueues[queueIndex]
                        .elementAt(i);
                if (MathUtil.abs(pickup.x - x) <= 2
                        && MathUtil.abs(pickup.y - y) <= 2) {
                    FarmScreen.pickupQueues[queueIndex].removeElement(pickup);
                    Board.particles.removeElement(pickup);
                    harvestable = false;
                    feeding = false;
                    speed = 1;
                    FarmScreen.useItem((short) pickup.itemId, id);
                    break;
                }
            }
        }
        super.resetMovement();
        waitTimer = 100 - (teamId != id ? queueIndex * MathUtil.random(70) : 0);
    }

    public final void onStep() {
        if (FarmScreen.pickupQueues[queueIndex].size() == 0) {
            feeding = false;
            return;
        }
        if (harvestable && !feeding) {
            feeding = true;
        }
    }
}
