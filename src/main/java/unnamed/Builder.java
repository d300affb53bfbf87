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
        if (bounds.frame == 6 || this.bounds.x == -10) {
            bounds.x = homeX + ((stage == 2 && lane == 0) ? 3 : -3);
            bounds.y = homeY + 2;
        }
        bounds.frame++;
        if (bounds.frame > 17 * (3 - stage) || flashFrames > 0) {
            bounds.frame = 0;
        }
        frame = Cleanup.lookup(plantType).cells[state][col];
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
        if (bounds.frame < 16) {
            g.setColor(Palette.colors[Board.colorIndex]);
            g.drawRoundRect((bounds.x - bounds.frame / 2) * Display2.scale, (bounds.y - bounds.frame / 4) * Display2.scale, bounds.frame * Display2.scale, bounds.frame / 2 * Display2.scale, bounds.frame * Display2.scale, bounds.frame * Display2.scale);
        }
    }

    public final void init() {
        this.target = new Bounds();
        this.originX = this.target.x = FarmScreen.farmStart.x + MathUtil.random(FarmScreen.gridCols - 1) * 24;
        this.homeX = this.target.x;
        this.originY = this.target.y = FarmScreen.farmStart.y + 12 + MathUtil.random(2) * 24;
        this.homeY = this.target.y;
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
            this.dx = this.dy = 0;
            return true;
        } else if ((this.state == 0 || state == 1)) {
            state = 1;
            if (!Board.isBlocked(originX + dx, originY + dy)) {
                if (dx != 0) {
                    this.dx = dx > 0 ? speed : -speed;
                }
                if (dy != 0) {
                    this.dy = dy > 0 ? speed : -speed;
                }
                return false;
            }
            this.dx = this.dy = 0;
            return true;
        } else {
            this.dx = this.dy = 0;
            return true;
        }
    }

    public final Particle pickTarget2() {
        Particle p = (Particle) FarmScreen.pickupQueues[this.queueIndex].elementAt(MathUtil.random(FarmScreen.pickupQueues[this.queueIndex].size()));
        if (!Board.isBlocked(p.x, p.y) && p.taken == 0) {
            return p;
        } else {
            return null;
        }
    }
}
