/*
 * Animates and steers a farm worker on top of PlayerUnit: updateEffect advances a looping ground
 * ripple and a random hop before the base update, and paint draws that ripple over the base
 * sprite. init places unit and target on one random tile, randomizeStart and moveTo only pick a
 * new target, tryMove turns a step into velocity, and pickPickup samples the queue at queueIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Builder extends PlayerUnit {

    public static int ROUND = 5;
    /**
     * An x of -10 marks a ripple not yet placed; value is its current size, which paint uses as
     * the outline width.
     */
    private Bounds ripple;
    private byte jumpFrames = 0;

    public Builder(int index, byte type) {
        super(index, type);
        this.leaderId = 0;
        this.queueIndex = 1;
        this.layer = 7;
        this.ripple = new Bounds(-10, 0, MathUtil.random(8));
    }

    public final void updateEffect() {
        // Repositions when the cycle reaches 6 or on first use; stage 2 with homeKind 0 puts it 3
        // right of x, otherwise 3 left.
        if (ripple.value == 6 || this.ripple.x == -10) {
            ripple.x = x + ((stage == 2 && homeKind == 0) ? 3 : -3);
            ripple.y = y + 2;
        }
        ripple.value++;
        // Cycle length falls with stage: 51 at stage 0, 17 at stage 2; paint skips values 16 and
        // up, so longer cycles leave a pause. A hop keeps it at 0.
        if (ripple.value > 17 * (3 - stage) || jumpFrames > 0) {
            ripple.value = 0;
        }
        frame = ItemDb.findAnimal(plantType).frameMap[state][frameIndex];
        if (MathUtil.random(100) == 2 && jumpFrames <= 0 && state == 0) {
            jumpFrames = 8;
        }
        if (jumpFrames > 0) {
            // Computed before the decrement: jumpFrames 8 to 6 give frame 2, 5 to 3 give frame 3,
            // 2 and 1 give frame 4. yOffset then runs -6, -7, -8, -9, -8, -7, -6, -5 over the hop.
            frame = (byte) (2 - jumpFrames / 3 + 2);
            jumpFrames--;
            yOffset = jumpFrames;
            if (yOffset >= 4) {
                yOffset = (byte) (4 - (jumpFrames % 4));
            }
            yOffset += 5;
            yOffset = (byte) -yOffset;
        } else {
            yOffset = 0;
        }
        super.updateEffect();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (ripple.value < 16) {
            g.setColor(Palette.colors[Board.colorIndex]);
            g.drawRoundRect((ripple.x - ripple.value / 2) * Display2.scale, (ripple.y - ripple.value / 4) * Display2.scale, ripple.value * Display2.scale, ripple.value / 2 * Display2.scale, ripple.value * Display2.scale, ripple.value * Display2.scale);
        }
    }

    public final void init() {
        this.target = new Bounds();
        // Target and position share one tile, so the unit starts at rest; randomizeStart sets only
        // the target, 30 further right.
        this.targetX = this.target.x = FarmScreen.farmStart.x + MathUtil.random(FarmScreen.gridCols - 1) * Board.tileSize;
        this.x = this.target.x;
        this.targetY = this.target.y = FarmScreen.farmStart.y + 12 + MathUtil.random(2) * Board.tileSize;
        this.y = this.target.y;
    }

    public final void randomizeStart() {
        this.target = new Bounds(FarmScreen.farmStart.x + 30 + MathUtil.random(FarmScreen.gridCols - 2) * Board.tileSize,
                FarmScreen.farmStart.y + 12 + MathUtil.random(2) * Board.tileSize);
    }

    public final void moveTo(Bounds b) {
        this.target = new Bounds(b.x - 10 + MathUtil.random(20), b.y - 10 + MathUtil.random(20));
    }

    public final boolean tryMove(int dx, int dy) {
        if (state == -1) {
            this.velocityX = this.velocityY = 0;
            return true;
        } else if ((this.state == 0 || state == 1)) {
            state = 1;
            if (Board.isWalkable(targetX + dx, targetY + dy)) {
                if (dx != 0) {
                    this.velocityX = dx > 0 ? speed : -speed;
                }
                if (dy != 0) {
                    this.velocityY = dy > 0 ? speed : -speed;
                }
                return false;
            }
            this.velocityX = this.velocityY = 0;
            return true;
        } else {
            this.velocityX = this.velocityY = 0;
            return true;
        }
    }

    public final DroppedItem pickPickup() {
        DroppedItem p = (DroppedItem) FarmScreen.pickupQueues[this.queueIndex].elementAt(MathUtil.random(FarmScreen.pickupQueues[this.queueIndex].size()));
        // The random pickup is returned only when its tile is walkable and it rests at groundY;
        // otherwise the caller gets null.
        if (Board.isWalkable(p.x, p.y) && p.y == p.groundY) {
            return p;
        } else {
            return null;
        }
    }
}
