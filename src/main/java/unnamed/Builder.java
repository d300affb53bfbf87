package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Builder extends PlayerUnit {

    public static int ROUND = 5;
    private Bounds bounds;
    private byte flashFrames = 0;

    public Builder(int x, byte type) {
        super(x, type);
        this.teamId = 0;
        this.queueIndex = 1;
        this.layer = 7;
        this.bounds = new Bounds(-10, 0, MathUtil.random(8));
    }

    public final void updateEffect() {
        if (bounds.value == 6 || this.bounds.x == -10) {
            bounds.x = x + ((stage == 2 && homeKind == 0) ? 3 : -3);
            bounds.y = y + 2;
        }
        bounds.value++;
        if (bounds.value > 17 * (3 - stage) || flashFrames > 0) {
            bounds.value = 0;
        }
        frame = ItemDb.findAnimal(plantType).frameMap[state][frameIndex];
        if (MathUtil.random(100) == 2 && flashFrames <= 0 && state == 0) {
            flashFrames = 8;
        }
        if (flashFrames > 0) {
            frame = (byte) (2 - flashFrames / 3 + 2);
            flashFrames--;
            yOffset = flashFrames;
            if (yOffset >= 4) {
                yOffset = (byte) (4 - (flashFrames % 4));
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
        if (bounds.value < 16) {
            g.setColor(Palette.colors[Board.colorIndex]);
            g.drawRoundRect((bounds.x - bounds.value / 2) * Display2.scale, (bounds.y - bounds.value / 4) * Display2.scale, bounds.value * Display2.scale, bounds.value / 2 * Display2.scale, bounds.value * Display2.scale, bounds.value * Display2.scale);
        }
    }

    public final void init() {
        this.target = new Bounds();
        this.targetX = this.target.x = FarmScreen.farmStart.x + MathUtil.random(FarmScreen.gridCols - 1) * 24;
        this.x = this.target.x;
        this.targetY = this.target.y = FarmScreen.farmStart.y + 12 + MathUtil.random(2) * 24;
        this.y = this.target.y;
    }

    public final void randomizeStart() {
        this.target = new Bounds(FarmScreen.farmStart.x + 30 + MathUtil.random(FarmScreen.gridCols - 2) * 24,
                FarmScreen.farmStart.y + 12 + MathUtil.random(2) * 24);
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

    public final DroppedItem pickTarget2() {
        DroppedItem p = (DroppedItem) FarmScreen.pickupQueues[this.queueIndex].elementAt(MathUtil.random(FarmScreen.pickupQueues[this.queueIndex].size()));
        if (Board.isWalkable(p.x, p.y) && p.y == p.groundY) {
            return p;
        } else {
            return null;
        }
    }
}
