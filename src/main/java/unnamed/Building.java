/*
 * Runs a companion pet that trails its owner Avatar and looks like the owner's held item.
 * updateEffect, called each frame, advances the animation and queues a waypoint whenever the owner
 * ends up more than 40 units from the last queued point. It also switches between idle states 0
 * and 2, which count down waitTimer, and walking state 1, which calls moveTowardTarget. pickTarget
 * pops the oldest waypoint or makes a small sideways wander and clamps the result to the map;
 * resetMovement ends each walk by setting the next wait and speed, starting at once on the next
 * waypoint if one is queued. paint and paintHealth draw an image from sprites under the item's
 * current animation frame, mirrored about x when homeKind equals MovingSprite2.defaultKind.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class Building extends Crop {
    public Avatar owner;
    public static Image[] sprites = new Image[2];
    /**
     * Owner positions recorded by updateEffect, oldest first; pickTarget consumes element 0, so
     * the pet retraces the owner's path in order.
     */
    private Vector waypoints = new Vector();
    /**
     * Last point queued as a waypoint, or the pet's own spot after refresh; a new waypoint is
     * queued only once the owner is more than 40 from it.
     */
    private int lastTargetX;
    private int lastTargetY;
    /**
     * Level of the owner's held item, read once in the constructor. It sets the animation rate (a
     * frame every 3 - speedLevel game frames, so level 1 advances every 2nd frame), the walking
     * speed and the idle-state roll.
     */
    private int speedLevel;
    /**
     * Vertical draw offset while flying; it climbs to 4, turns, falls to -4 and turns again, one
     * unit per update.
     */
    private int bobOffset;
    private int bobDir;
    /**
     * Set by paint the first time the item's frame sits high enough, and not cleared by the shown
     * code; it picks sprites[0] over sprites[1], allows bobbing and forces idle state 2.
     */
    private boolean flying;
    // animation frame for each state and frame index
    private static final byte[][] frameTable = {new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3}, new byte[]{0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1}, new byte[]{2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}};

    /**
     * Starts at a random spot around the owner (x spread over 80 starting 40 to the left, y over
     * 40 starting 20 above) and makes that spot both the target and the move's start point, so the
     * pet begins at rest. The cast requires the held item to resolve to a SpriteRenderer.
     */
    public Building(Avatar owner) {
        this.layer = 4;
        this.owner = owner;
        this.target = new Bounds();
        this.target.x = (this.owner.x - 40) + MathUtil.random(80);
        this.target.y = (this.owner.y - 20) + MathUtil.random(40);
        this.targetX = this.x = this.target.x;
        this.targetY = this.y = this.target.y;
        this.speedLevel = ((SpriteRenderer) ItemRegistry.getItem(this.owner.heldItem)).level;
    }

    // After a jump to where it stands now: forgets the owner's path and stops
    public final void refresh() {
        // Setting lastTarget to the pet's own spot means the next waypoint is queued only when the
        // owner moves more than 40 from here.
        waypoints.removeAllElements();
        lastTargetX = target.x = x;
        lastTargetY = target.y = y;
        // With the queue now empty, this starts a plain idle wait rather than a walk.
        resetMovement();
    }

    public final void pickTarget() {
        if (this.waypoints.size() > 0) {
            Bounds waypoint = (Bounds) this.waypoints.elementAt(0);
            this.target.x = waypoint.x;
            this.target.y = waypoint.y;
            this.waypoints.removeElementAt(0);
        } else {
            int dx = MathUtil.random(20) - 10;
            if (MathUtil.abs(this.target.x + dx - GameMidlet.current.x) >= 35) {
                dx = 0;
            }
            this.target.x += dx;
            this.target.y = this.y;
        }
        // Clamps out-of-map targets back inside: x below 0 becomes 5 and x past the map width
        // becomes width - 5. y below 0 becomes 5, and y past the last row's top becomes rows *
        // tileSize - 30; with 10 rows of 24, for example, a y of 230 becomes 210.
        if (this.target.x < 0) {
            this.target.x = 5;
        } else if (this.target.x > Board.mapWidth * Board.tileSize) {
            this.target.x = (Board.mapWidth * Board.tileSize) - 5;
        }
        if (this.target.y < 0) {
            this.target.y = 5;
        } else if (this.target.y > (Board.rows * Board.tileSize) - Board.tileSize) {
            this.target.y = (Board.rows * Board.tileSize) - 30;
        }
    }

    public final void onStageChange() {
        pickTarget();
    }

    public final void updateEffect() {
        // Example: speedLevel 0 advances the 12-step cycle every 3rd frame.
        if (Game.frame % (3 - this.speedLevel) == 0) {
            this.frameIndex++;
        }
        // Bobbing runs only while walking and flying, and only while y still equals the move's
        // start y, that is, on a move with no vertical component.
        if (this.state == 1 && this.y == this.targetY && this.flying) {
            if (this.bobDir == 1) {
                this.bobOffset++;
                if (this.bobOffset > 3) {
                    this.bobDir = -1;
                }
            } else {
                this.bobOffset--;
                if (this.bobOffset < -3) {
                    this.bobDir = 1;
                }
            }
        }
        // Wraps the index to stay within the 12 columns of frameTable.
        if (this.frameIndex >= 12) {
            this.frameIndex = 0;
        }
        // remember where the owner went so the pet can follow its path
        if (this.lastTargetX != this.owner.x || this.lastTargetY != this.owner.y) {
            // Queues the owner's spot shifted by 10 + random(20) units to the side given by
            // owner.side (left when side is 0). The shift is dropped unless the tile there is 80,
            // so the waypoint falls back to the owner's exact position.
            if (MathUtil.distance(this.lastTargetX, this.lastTargetY, this.owner.x, this.owner.y) > 40) {
                int dx = 10 + MathUtil.random(20);
                if (this.owner.side == 0) {
                    dx = -(10 + MathUtil.random(20));
                }
                if (Board.tileAt(this.owner.x + dx, this.owner.y) != 80) {
                    dx = 0;
                }
                this.waypoints.addElement(new Bounds(this.owner.x + dx, this.owner.y));
                this.lastTargetX = this.owner.x + dx;
                this.lastTargetY = this.owner.y;
            }
        }
        if (this.state != 1) {
            // Wait over: starts a walk toward a new target, facing right (homeKind 0) when the
            // target is to the right and defaultKind otherwise; returning skips moveTowardTarget
            // until the next update.
            if (super.waitTimer <= 0) {
                pickTarget();
                if (this.target.x > this.x) {
                    this.homeKind = (byte) 0;
                } else {
                    this.homeKind = MovingSprite2.defaultKind;
                }
                updateTargetDistance();
                this.state = (byte) 1;
                return;
            }
            // Re-rolls the idle pose once per animation cycle. Only a roll of exactly 2 keeps
            // state 2, with a random facing, and every other roll gives state 0, so a higher
            // speedLevel widens the roll and makes state 2 rarer; a flying pet always ends in
            // state 2.
            if (this.frameIndex == 0) {
                this.state = (byte) MathUtil.random(3 + (this.speedLevel << 1));
                if (this.state != 2) {
                    this.state = (byte) 0;
                } else {
                    this.homeKind = (byte) MathUtil.randomRange(0, MovingSprite2.defaultKind);
                }
                if (this.flying) {
                    this.state = (byte) 2;
                }
            }
            super.waitTimer--;
            // If the owner is more than 35 away, the wait is cut to 0 and speed set to 4, so the
            // next update starts a faster walk at once. super.resetMovement is used so Building's
            // own reset does not set a new wait.
            if (MathUtil.distance(this.x, this.y, this.owner.x, this.owner.y) > 35) {
                super.resetMovement();
                super.waitTimer = 0;
                this.speed = 4;
            }
            return;
        }
        // State 1: advance the walk by one step.
        moveTowardTarget();
    }

    /**
     * Ends a walk or refresh. The wait is 50 + random(100) updates. If waypoints are queued, the
     * pet instead starts walking to the next one at once with speed 2 + speedLevel and walkSpeed
     * restarted at 1; otherwise the next wander speed is 1 + random(speedLevel).
     */
    public final void resetMovement() {
        super.resetMovement();
        super.waitTimer = 50 + MathUtil.random(100);
        if (this.waypoints.size() > 0) {
            pickTarget();
            if (this.target.x > this.x) {
                this.homeKind = (byte) 0;
            } else {
                this.homeKind = MovingSprite2.defaultKind;
            }
            updateTargetDistance();
            this.state = (byte) 1;
            super.waitTimer = 0;
            this.walkSpeed = 1;
            this.speed = 2 + this.speedLevel;
            return;
        }
        this.speed = 1 + MathUtil.random(this.speedLevel);
    }

    public final void paint(Graphics g) {
        SpriteRenderer pet;
        // Draws only when within 15 units of the visible horizontal scroll range, the owner is not
        // hidden, no popup is open over ActionMenu, and the held item's id is not -1.
        if ((this.x + 15) * BaseScreen.scale >= ScrollCamera.getInstance().scrollX && (this.x - 15) * BaseScreen.scale <= ScrollCamera.getInstance().scrollX + Game.screenWidth && !this.owner.hidden && (Game.popupCount <= 0 || Game.activeScreen != ActionMenu.getInstance()) && (pet = (SpriteRenderer) ItemRegistry.getItem(this.owner.heldItem)).itemId != -1) {
            // Ids of 2000 and up are drawn from one whole cached image, skipped while its status
            // is -1; lower ids use a Frame region of a sheet whose source rectangle is scaled.
            if (pet.itemId >= 2000) {
                CachedData cached = ItemRegistry.get((short) pet.tileIndices[frameTable[this.state][this.frameIndex]]);
                if (cached.status != -1) {
                    // Marks the pet as flying when the first frame's bottom sits more than 10
                    // units above y, e.g. offsetsY[0] of -30 with height 16 gives -14.
                    if (!this.flying && pet.offsetsY[0] + cached.height < -10 && cached.height > 0) {
                        this.flying = true;
                        this.bobDir = 1;
                    }
                    g.drawImage(sprites[this.flying ? 0 : 1], this.x * BaseScreen.scale, (this.y - 1) * BaseScreen.scale, Graphics.HCENTER | Graphics.VCENTER);
                    // When mirrored, the x offset is reflected about the pet's x: offset -4, width
                    // 16 and scale 1 draw normally over x-4..x+12 and mirrored over x-12..x+4.
                    g.drawRegion(cached.image, 0, 0, cached.width, cached.height, this.homeKind,
                            this.x * BaseScreen.scale + pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale
                            - (this.homeKind == MovingSprite2.defaultKind ? (pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale << 1) + cached.width * BaseScreen.scale : 0),
                            (this.y + this.bobOffset) * BaseScreen.scale + pet.offsetsY[frameTable[this.state][this.frameIndex]] * BaseScreen.scale, 0);
                }
            } else {
                Frame frame = ItemRegistry.frames[pet.tileIndices[frameTable[this.state][this.frameIndex]]];
                if (!this.flying && pet.offsetsY[0] + frame.srcH < -10 && frame.srcH > 0) {
                    this.flying = true;
                    this.bobDir = 1;
                }
                g.drawImage(sprites[this.flying ? 0 : 1], this.x * BaseScreen.scale, (this.y - 1) * BaseScreen.scale, Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(ItemRegistry.get((short) frame.sheetId).image, frame.srcX * BaseScreen.scale, frame.srcY * BaseScreen.scale, frame.srcW * BaseScreen.scale, frame.srcH * BaseScreen.scale,
                        this.homeKind,
                        this.x * BaseScreen.scale + pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale
                        - (this.homeKind == MovingSprite2.defaultKind ? (pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale << 1) + frame.srcW * BaseScreen.scale : 0),
                        (this.y + this.bobOffset) * BaseScreen.scale + pet.offsetsY[frameTable[this.state][this.frameIndex]] * BaseScreen.scale, 0);
            }
        }
    }

    /**
     * Draws at caller-given screen coordinates rather than the map position: a 20-wide bar 10
     * above the frame's y offset, filled health * 20 / 100 wide (health 50 fills 10), with the pet
     * under it. Unlike paint, it never sets flying.
     */
    public final void paintHealth(Graphics g, int x, int y, int health) {
        SpriteRenderer pet;
        if ((pet = (SpriteRenderer) ItemRegistry.getItem(this.owner.heldItem)).itemId != -1) {
            int y2 = y + pet.offsetsY[frameTable[this.state][this.frameIndex]];
            ScrollList.fillBox(x - 10, y2 - 10, 20, 3, 11381824, g);
            g.setColor(11072024);
            g.drawRect(x - 10, y2 - 10, 20, 3);
            ScrollList.fillBox(x - 9, y2 - 9, (health * 20) / 100, 2, 16644608, g);
            if (pet.itemId >= 2000) {
                CachedData cached = ItemRegistry.get((short) pet.tileIndices[frameTable[this.state][this.frameIndex]]);
                if (cached.status != -1) {
                    g.drawImage(sprites[this.flying ? 0 : 1], x, y - 1, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawRegion(cached.image, 0, 0, cached.width, cached.height, this.homeKind,
                            x + pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale
                            - (this.homeKind == MovingSprite2.defaultKind ? (pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale << 1) + cached.width * BaseScreen.scale : 0),
                            y2 + this.bobOffset, 0);
                }
            } else {
                Frame frame = ItemRegistry.frames[pet.tileIndices[frameTable[this.state][this.frameIndex]]];
                g.drawImage(sprites[this.flying ? 0 : 1], x, y - 1, Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(ItemRegistry.get((short) frame.sheetId).image, frame.srcX * BaseScreen.scale, frame.srcY * BaseScreen.scale, frame.srcW * BaseScreen.scale, frame.srcH * BaseScreen.scale, this.homeKind,
                        x + pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale
                        - (this.homeKind == MovingSprite2.defaultKind ? (pet.offsetsX[frameTable[this.state][this.frameIndex]] * BaseScreen.scale << 1) + frame.srcW * BaseScreen.scale : 0),
                        y2 + this.bobOffset, 0);
            }
        }
    }

    public final void moveTowardTarget() {
        // Step is speed scaled by the owner's extraIcon as a percent, at full speed from 70 up and
        // never below 1, e.g. speed 4 with extraIcon 50 gives 2.
        int step = this.speed * this.owner.extraIcon / 100;
        if (this.owner.extraIcon >= 70) {
            step = this.speed;
        }
        if (step <= 0) {
            step = 1;
        }
        // fixed-point movement along the heading, scaled by 1024
        int dx = step * (this.walkSpeed * MathUtil.cos(MathUtil.wrapAngle(this.heading))) >> 10;
        int dy = -step * (this.walkSpeed * MathUtil.sin(MathUtil.wrapAngle(this.heading))) >> 10;
        this.x = this.targetX + dx;
        this.y = this.targetY + dy;
        // Each update lands further from the start point (targetX, targetY) because walkSpeed
        // grows by one; for example, step 2, walkSpeed 5 and cos 1024 give dx 10. Once the
        // distance from the start exceeds the planned distance, resetMovement ends the walk.
        int distance = MathUtil.distance(this.targetX, this.targetY, this.x, this.y);
        this.walkSpeed++;
        if (distance > this.distance) {
            resetMovement();
        }
    }
}
