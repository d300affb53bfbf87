package unnamed;

/**
 * Farm animal that walks to the pickups of its queue, or toward a unit of its
 * team.
 */
public class PlayerUnit extends Animal {
    /** Heading for a pickup of its queue */
    public boolean feeding;

    /** The id of the unit the others follow */
    public int leaderId = 0;

    /** Index of the pickup queue this unit serves */
    public byte queueIndex;

    public PlayerUnit(int index, byte type) {
        super(0, 0, index, type);
    }

    /**
     * Update the effect.
     */
    public void updateEffect() {
        super.updateEffect();
    }

    public final void updateTargetDistance() {
        super.updateTargetDistance();
        // A leader that is not feeding has its target distance capped at 150.
        if (!feeding && id == leaderId && distance > 150) {
            distance = 150;
        }
    }

    /**
     * Pick a random pickup from this unit's queue.
     *
     * @return {@link DroppedItem}
     */
    public DroppedItem pickPickup() {
        // The queue must not be empty; onStageChange checks its size before calling this.
        return (DroppedItem) FarmScreen.pickupQueues[queueIndex]
                .elementAt(MathUtil.random(FarmScreen.pickupQueues[queueIndex]
                        .size()));
    }

    public final void onStageChange() {
        // A leader that is not feeding picks its own target and never follows.
        if (!feeding && leaderId == id) {
            pickTarget();
            return;
        }
        Bounds bounds = new Bounds();
        if (feeding && FarmScreen.pickupQueues[queueIndex].size() > 0) {
            // Head for a pickup of the queue.
            DroppedItem pickup = pickPickup();
            if (pickup != null) {
                bounds.x = pickup.x;
                bounds.y = pickup.y;
                speed = 2;
                target = bounds;
                return;
            }
            pickTarget();
            return;
        }
        // Otherwise follow the leader.
        int size = Board.objects.size();
        for (int i = 0; i < size; i++) {
            Object gObj = Board.objects.elementAt(i);
            if (gObj instanceof PlayerUnit && ((PlayerUnit) gObj).id == leaderId) {
                bounds = new Bounds(((PlayerUnit) gObj).x, ((PlayerUnit) gObj).y);
                break;
            }
        }
        // Units not in queue 1 that stand on a walkable cell pick their own target. If no leader
        // was found, bounds keeps its default value.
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
                // A pickup within 2 units on both axes counts as reached. It leaves the queue and
                // the particle list, feeding stops, speed drops back to 1, and the item is used.
                if (MathUtil.abs(pickup.x - x) <= 2
                        && MathUtil.abs(pickup.y - y) <= 2) {
                    FarmScreen.pickupQueues[queueIndex].removeElement(pickup);
                    Board.particles.removeElement(pickup);
                    harvestable = false;
                    feeding = false;
                    speed = 1;
                    FarmScreen.useItem((short) pickup.itemId, id);
                    // Stop at once: the queue was just changed, so the loop index and size no
                    // longer hold.
                    break;
                }
            }
        }
        super.resetMovement();
        // The leader waits 100. Followers wait less, by queueIndex times a random amount;
        // queueIndex 1 with a random 30 waits 70.
        waitTimer = 100 - (leaderId != id ? queueIndex * MathUtil.random(70) : 0);
    }

    public final void onStep() {
        // An empty queue ends feeding at once.
        if (FarmScreen.pickupQueues[queueIndex].size() == 0) {
            feeding = false;
            return;
        }
        if (harvestable && !feeding) {
            feeding = true;
        }
    }
}
