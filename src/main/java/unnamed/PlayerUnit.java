package unnamed;

/**
 * Farm animal that walks to the pickups of its queue, or toward a unit of its
 * team.
 */
public class PlayerUnit extends Crop {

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
        if (!flagA && level == teamId && distance > 150) {
            distance = 150;
        }
    }

    /**
     * Pick a random pickup from this unit's queue.
     *
     * @return {@link Particle}
     */
    public Particle pickTarget2() {
        return (Particle) FarmScreen.pickupQueues[queueIndex]
                .elementAt(MathUtil.random(FarmScreen.pickupQueues[queueIndex]
                        .size()));
    }

    public final void onStageChange() {
        if (!flagA && teamId == level) {
            pickTarget();
            return;
        }
        Bounds bounds = new Bounds();
        if (flagA && FarmScreen.pickupQueues[queueIndex].size() > 0) {
            // Head for a pickup of the queue.
            Display2 pickup = pickTarget2();
            if (pickup != null) {
                bounds.posX = pickup.posX;
                bounds.posY = pickup.posY;
                speed = 2;
                Bounds ignore = bounds;
                target = bounds;
                return;
            }
            pickTarget();
            return;
        }
        // Otherwise follow a unit of the same team.
        int size = Board.sprites.size();
        for (int i = 0; i < size; i++) {
            MovingSprite2 gObj = (MovingSprite2) Board.sprites.elementAt(i);
            if (gObj instanceof PlayerUnit && gObj.level == teamId) {
                bounds = new Bounds(gObj.posX, gObj.posY);
                break;
            }
        }
        if (queueIndex != 1 && !Board.isBlocked(posX, posY)) {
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
        if (harvestable && flagA && size > 0) {
            for (int i = 0; i < size; i++) {
                Particle pickup = (Particle) FarmScreen.pickupQueues[queueIndex]
                        .elementAt(i);
                if (MathUtil.abs(pickup.posX - posX) <= 2
                        && MathUtil.abs(pickup.posY - posY) <= 2) {
                    FarmScreen.pickupQueues[queueIndex].removeElement(pickup);
                    Board.objects.removeElement(pickup);
                    harvestable = false;
                    flagA = false;
                    speed = 1;
                    FarmScreen.getInstance().onMenu(pickup.slot, level);
                    break;
                }
            }
        }
        super.resetMovement();
        waitTimer = 100 - (teamId != level ? queueIndex * MathUtil.random(70) : 0);
    }

    public final void onStep() {
        if (FarmScreen.pickupQueues[queueIndex].size() == 0) {
            flagA = false;
            return;
        }
        if (harvestable && !flagA) {
            flagA = true;
        }
    }
}
