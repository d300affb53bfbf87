/*
 * Runs a prize wheel drawn over a parent screen: holding the action key swings a needle up from 90
 * toward 270 degrees, and a press, or the needle reaching Threshold.limit past 90, sends the swing
 * to the server through Navigator.spinWheel. The answer arrives in onSpin, which starts a spin
 * whose speed comes from that swing, and update turns the wheel down to a slot-aligned stop, then
 * reveals the prize entries one by one with spark bursts. The bonus command returns to the parent
 * and credits the prizes to the current player. One shared instance comes from getInstance, and
 * each frame it also runs the parent's update and paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class WheelScreen extends GameScreen {
    private static WheelScreen instance;
    private Image wheelImage;
    private Image pegImage;
    private Image hubImage;
    private Image highlightImage;
    private FrameSprite sparkSprite;
    private int wheelRadius;
    /**
     * Wheel rotation in twentieths of a degree, kept between 0 and 7199; paint reads it as
     * wheelAngle / 20 degrees.
     */
    private int wheelAngle;
    private int slotAngle;
    /**
     * Units taken off wheelAngle each frame; zero means the wheel is at rest.
     */
    private int spinTimer;
    /**
     * Needle angle in degrees, 90 at rest (straight up, as y offsets are negated) and at most 270.
     */
    private int pointerAngle;
    private int slotCount;
    /**
     * Needle angle captured when the spin request went out; onSpin turns it into the spin speed.
     */
    private int resultAngle;
    private Bounds center;
    /**
     * Set by the server's answer for this player and cleared when the wheel settles, so it also
     * blocks a second request during a spin.
     */
    private boolean spinRequested;
    private boolean resultsShown;
    /**
     * Set by the spin command and cleared once a request is sent or the wheel stops; the needle
     * only rises while armed.
     */
    private boolean armed = false;
    private GameScreen parentScreen;
    private short wheelId;
    private Action spinAction;
    private Action stopAction;
    private Action bonusAction;
    private Vector results = new Vector();
    /**
     * Stop time in tenths of a second, the clock for the reveal delays.
     */
    private long stopTime = 0L;
    /**
     * One flag per result; once all three are set, the soft key becomes the bonus action.
     */
    private boolean[] revealed;
    private Vector particleList;

    public static WheelScreen getInstance() {
        // Creates the screen on first use and returns that same object afterwards, so its images
        // load once.
        return instance == null ? (instance = new WheelScreen()) : instance;
    }

    /**
     * Keeps the parent to update and draw underneath, and clears the held action key so a press
     * carried over from the parent does not start raising the needle.
     */
    public final void show(GameScreen parent, short id) {
        this.parentScreen = parent;
        this.wheelId = id;
        Game.keys[5] = false;
        super.show();
    }

    public final void onCommand(int command, int arg) {
        // Commands: 0 arms the needle, 1 does nothing, and 2 closes the wheel, resets it for the
        // next spin and credits the results to GameMidlet.current with no float offset.
        switch (command) {
            case 0:
                this.armed = true;
                break;
            case 1:
                break;
            case 2:
                this.parentScreen.show();
                this.resultsShown = false;
                this.okTarget = this.spinAction;

                for (int i = 0; i < 3; ++i) {
                    this.revealed[i] = false;
                }

                this.particleList.removeAllElements();
                showResults(this.results, GameMidlet.current, 0);
        }

    }

    public WheelScreen() {
        // Loads the images as one group, takes a radius of 80 on screens narrower than 200 pixels
        // and 90 otherwise, and centers the wheel; 360 / 30 gives 12 slots.
        ImageLoader.beginGroup(Strings.wheelImages);
        this.wheelImage = ImageLoader.loadImage("wheel");
        this.hubImage = ImageLoader.loadImage("hub");
        this.highlightImage = ImageLoader.loadImage("light");
        this.sparkSprite = FrameSprite.load("spark", 11 * BaseScreen.scale, 11 * BaseScreen.scale);
        this.pegImage = ImageLoader.loadImage("peg");
        ImageLoader.endGroup();
        if (Game.screenWidth < 200) {
            this.wheelRadius = 80;
        } else {
            this.wheelRadius = 90;
        }

        this.center = new Bounds(Game.screenWidth / 2, Game.screenHeight / 2);
        this.slotAngle = 30;
        this.slotCount = 360 / this.slotAngle;
        this.spinAction = new Action(Strings.spinLabel, 0);
        this.stopAction = new Action(Strings.stopLabel, 1);
        this.bonusAction = new Action(Strings.bonusLabel, 2);
        this.okTarget = this.spinAction;
        this.pointerAngle = 90;
        this.revealed = new boolean[3];
        this.particleList = new Vector();
    }

    /**
     * Applies each entry to the avatar by kind: 1 shows a sprite, 2 adds to stats[0] through
     * setRank, 3 adds experience, 4 adds to stats[2]. Kinds 2 to 4 also float a '+' text, each 20
     * further along than the last, so three such texts from offset 0 use 20, 40 and 60.
     */
    private static void showResults(Vector entries, Avatar avatar, int offset) {
        for (int i = 0; i < entries.size(); ++i) {
            ResultEntry entry = (ResultEntry) entries.elementAt(i);
            String text = "";
            switch (entry.kind) {
                case 1:
                    Game.drawSprite(entry.value, avatar.x, avatar.y - 50, offset);
                    break;
                case 2:
                    text = "+" + entry.amount + Strings.pointsSuffix;
                    avatar.setRank(avatar.stats[0] + entry.amount);
                    offset += 20;
                    break;
                case 3:
                    text = "+" + entry.points;
                    avatar.setExperience(avatar.experience + entry.points);
                    offset += 20;
                    break;
                case 4:
                    text = "+" + entry.bonus + Strings.coinsSuffix();
                    avatar.stats[2] += entry.bonus;
                    offset += 20;
                    break;
            }

            if (!text.equals("")) {
                Game.showFloating(text, avatar.x, avatar.y - 50, 1, offset);
            }
        }

    }

    public final void update() {
        tick();
        this.parentScreen.update();
        if (this.spinTimer > 0) {
            this.wheelAngle -= this.spinTimer;
            // Wraps below zero by a full turn of 7200 units, keeping wheelAngle / 20 between 0 and
            // 359.
            if (this.wheelAngle < 0) {
                this.wheelAngle += 7200;
            }

            // Speed drops by one per frame down to 9, then holds until the wheel's degree is a
            // multiple of 30, so it stops on a slot; at 9 units a frame it cannot skip a degree,
            // which spans 20 units.
            if (this.spinTimer < 10) {
                if (this.wheelAngle / 20 % 30 == 0) {
                    this.spinTimer = 0;
                }
            } else {
                --this.spinTimer;
            }

            // Every eighth frame a spark burst appears at a random slot position on the rim.
            if (Game.frame % 8 == 4) {
                int segment = MathUtil.random(this.slotCount);
                int angle = this.wheelAngle / 20 + segment * this.slotAngle;
                if (angle > 360) {
                    angle -= 360;
                }

                // trig values are fixed-point, scaled by 1024
                int index = MathUtil.wrapAngle(angle);
                int dx = this.wheelRadius * MathUtil.cos(index) >> 10;
                int dy = -(this.wheelRadius * MathUtil.sin(index)) >> 10;
                this.spawnParticles(this.center.x + dx, this.center.y + dy);
            }
        } else if (this.spinRequested) {
            // The wheel has settled after this player's answer: show results, disarm, and record
            // the stop time.
            this.spinRequested = false;
            this.resultsShown = true;
            this.armed = false;
            this.stopTime = System.currentTimeMillis() / 100L;

            for (int i = 0; i < this.results.size(); ++i) {
                ResultEntry entry = (ResultEntry) this.results.elementAt(i);
                int angle;
                // Entries sit at 150, 180 and 210 degrees on the left of the rim, and any after
                // the third share 210; with radius 90, 180 degrees gives dx = -90 and dy = 0.
                if (i == 0) {
                    angle = 150;
                } else if (i == 1) {
                    angle = 180;
                } else {
                    angle = 210;
                }
                int index = MathUtil.wrapAngle(angle);
                int dx = this.wheelRadius * MathUtil.cos(index) >> 10;
                int dy = -(this.wheelRadius * MathUtil.sin(index)) >> 10;
                entry.x = this.center.x + dx;
                entry.y = this.center.y + dy;
            }
        }

        // While the stop key shows, it becomes the bonus action once all three results are
        // revealed.
        if (this.okTarget == this.stopAction) {
            int done = 0;

            for (int i = 0; i < this.revealed.length; ++i) {
                if (this.revealed[i]) {
                    ++done;
                }
            }

            if (done == 3) {
                this.okTarget = this.bonusAction;
            }
        }

        // Horizontal speed eases by one per frame toward plus or minus 1 while gravity adds one to
        // the vertical speed; a spark past age 20 is removed, and i steps back so the element
        // shifted into its place is not skipped.
        for (int i = 0; i < this.particleList.size(); ++i) {
            Particle particle = (Particle) this.particleList.elementAt(i);
            particle.posX += particle.velocityX;
            if (particle.velocityX > 1 || particle.velocityX < -1) {
                particle.velocityX -= particle.velocityX / MathUtil.abs(particle.velocityX);
            }

            particle.posY += particle.velocityY;
            ++particle.velocityY;
            ++particle.age;
            if (particle.age > 20) {
                this.particleList.removeElement(particle);
                --i;
            }
        }

        if (this.resultsShown) {
            for (int i = 0; i < this.results.size(); ++i) {
                // Result i appears once more than 5 * (i + 1) tenths have passed since the stop,
                // so after 0.5, 1.0 and 1.5 seconds, each with a spark burst at its spot.
                if (!this.revealed[i] && System.currentTimeMillis() / 100L - this.stopTime > 5 * (i + 1)) {
                    this.revealed[i] = true;
                    ResultEntry entry = (ResultEntry) this.results.elementAt(i);
                    this.spawnParticles(entry.x, entry.y);
                }
            }
        }

    }

    /**
     * Adds ten sparks at a point, alternating left and right; speeds are random draws divided by
     * 10 in integer math, so a draw of 57 moves a spark 5 pixels a frame, and vertical speed
     * starts upward.
     */
    private void spawnParticles(int x, int y) {
        for (int i = 0; i < 10; ++i) {
            int direction = 1;
            if (i % 2 == 0) {
                direction = -1;
            }
            Particle particle = new Particle(x, y);
            particle.age = 0;
            particle.velocityX = direction * (MathUtil.random(80) / 10);
            particle.velocityY = -MathUtil.random(70) / 10;
            this.particleList.addElement(particle);
        }

    }

    public final void tick() {
        // Input counts only before results show: on touch screens a held pointer acts as the held
        // action key and a release as a press. Holding while armed with no spin pending raises the
        // needle 3 degrees a frame up to 270; otherwise it falls back 3 a frame to 90.
        if (!this.resultsShown) {
            if (Game.touchEnabled) {
                if (Game.pointerHeld) {
                    Game.keys[5] = true;
                }
                if (Game.pointerReleased) {
                    Game.keysPressed[5] = true;
                }
            }

            if (Game.keys[5] && !this.spinRequested && this.armed) {
                if (this.pointerAngle < 270) {
                    this.pointerAngle += 3;
                }
            } else if (this.pointerAngle > 90) {
                this.pointerAngle -= 3;
            }

            // The swing sent is pointerAngle - 90, from 0 to 180; for example, 20 frames of
            // holding give a needle of 150 and a swing of 60.
            if (Game.keysPressed[5] || this.pointerAngle - 90 >= Threshold.limit) {
                if (this.pointerAngle > 90 && !this.spinRequested && this.armed) {
                    this.resultAngle = this.pointerAngle;
                    Navigator.getInstance().spinWheel(this.wheelId, this.resultAngle - 90);
                    Game.display.refresh();
                    // Only a press that spins is taken here: the first one is the soft key's "Quay"
                    Game.keysPressed[5] = false;
                    // One pull, one spin: a key held at full does not send again before the answer
                    this.armed = false;
                }
            }
        }

        super.tick();
    }

    /**
     * Handles the server's spin answer. For another player the results go straight onto that
     * avatar, their floats offset by the delay plus 120. For this player the spin starts at speed
     * 100 plus the swing, so a needle of 150 gives 160, and the soft key becomes stop.
     */
    public final void onSpin(int playerId, int delay, Vector entries) {
        MovingSprite2 player = (MovingSprite2) GameMidlet.current;
        if (playerId != player.id) {
            Avatar avatar;
            if ((avatar = Board.findAvatarById(playerId)) != null) {
                showResults(entries, avatar, delay + 100 + 20);
            }
        } else {
            this.okTarget = this.stopAction;
            this.results = entries;
            this.spinTimer = 100 + (this.resultAngle - 90);
            this.spinRequested = true;
            Game.clearInput();
        }

    }

    /**
     * Draws the parent and HUD, then pegs, revealed results, slot images with highlights, the hub,
     * the needle and sparks; only slots between 82 and 278 degrees, the left half of the wheel,
     * are drawn.
     */
    public final void paint(Graphics g) {
        int index;
        this.parentScreen.paint(g);
        Game.paintHud(g);
        int baseAngle = this.wheelAngle / 20;
        for (int i = 0; i < this.slotCount; ++i) {
            int angle;
            // baseAngle is below 360 and i * 30 at most 330, so one subtraction of 360 brings any
            // slot back into range.
            if ((angle = baseAngle + i * this.slotAngle) > 360) {
                angle -= 360;
            }
            if (angle >= 82 && angle <= 278) {
                index = MathUtil.wrapAngle(angle);
                int dx = this.wheelRadius * MathUtil.cos(index) >> 10;
                int dy = -(this.wheelRadius * MathUtil.sin(index)) >> 10;
                g.drawImage(this.pegImage, this.center.x + dx, this.center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (this.resultsShown) {
            for (int i = 0; i < this.results.size(); ++i) {
                if (System.currentTimeMillis() / 100L - this.stopTime > 5 * (i + 1)) {
                    ResultEntry entry = (ResultEntry) this.results.elementAt(i);
                    // Each kind draws its value at the entry, beside a suffix centered on the spot
                    // where the kind has one.
                    switch (entry.kind) {
                        case 1:
                            ItemRegistry.drawItem(g, entry.value, entry.x, entry.y, Graphics.HCENTER | Graphics.VCENTER);
                            Game.font.drawText(g, entry.label, entry.x - 17, entry.y - 7, 1);
                            break;
                        case 2:
                            Game.font.drawText(g, Strings.pointsSuffix, entry.x, entry.y - Game.font.getHeight() / 2, 2);
                            Game.font.drawText(g, entry.amount + "", entry.x - 17, entry.y - 8, 1);
                            break;
                        case 3:
                            Game.font.drawText(g, "", entry.x, entry.y - Game.font.getHeight() / 2, 2);
                            Game.font.drawText(g, entry.points + "", entry.x - 17, entry.y - 8, 1);
                            break;
                        case 4:
                            Game.font.drawText(g, Strings.coinsSuffix(), entry.x, entry.y - Game.font.getHeight() / 2, 2);
                            Game.font.drawText(g, entry.bonus + "", entry.x - 17, entry.y - 8, 1);
                            break;
                    }
                }
            }
        }

        int shownCount = 0;
        for (int i = 0; i < this.slotCount; ++i) {
            int angle;
            if ((angle = baseAngle + i * this.slotAngle) > 360) {
                angle -= 360;
            }
            if (angle >= 82 && angle <= 278) {
                int angleIndex = MathUtil.wrapAngle(angle);
                int dx = this.wheelRadius * MathUtil.cos(angleIndex) >> 10;
                int dy = -(this.wheelRadius * MathUtil.sin(angleIndex)) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - this.stopTime;
                // While results show, slots from 150 to 210 skip the highlight and advance
                // shownCount unless elapsed lies in (5 * shownCount, 5 * (shownCount + 1)]; so
                // with shownCount 0 the first such slot stays lit from just after the stop until
                // the first reveal.
                if (this.resultsShown && angle >= 150 && angle <= 210 && (elapsed > 5 * (shownCount + 1) || elapsed <= 5 * (shownCount + 1) - 5)) {
                    ++shownCount;
                } else {
                    g.drawImage(this.highlightImage, this.center.x + dx, this.center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.drawImage(this.wheelImage, this.center.x + dx, this.center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // One 64 by 62 region is drawn twice left of center, the second with MIDP transform 1,
        // mirror plus 180 degree turn, which flips it vertically into the lower half.
        g.drawRegion(this.hubImage, 0, 0, 64, 62, 0, this.center.x, this.center.y, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(this.hubImage, 0, 0, 64, 62, 1, this.center.x, this.center.y, Graphics.TOP | Graphics.RIGHT);
        g.setColor(14483456);
        // The needle is a triangle whose tip lies radius / 3 + 2 from center along pointerAngle
        // and whose base corners lie 6 pixels out at right angles to it, capped by a 12 pixel
        // disc.
        index = MathUtil.wrapAngle(this.pointerAngle);
        int tipX = (this.wheelRadius / 3 + 2) * MathUtil.cos(index) >> 10;
        int tipY = -((this.wheelRadius / 3 + 2) * MathUtil.sin(index)) >> 10;
        int leftAngle = this.pointerAngle + 90;
        if (leftAngle > 360) {
            leftAngle -= 360;
        }
        index = MathUtil.wrapAngle(leftAngle);
        int leftX = 6 * MathUtil.cos(index) >> 10;
        int leftY = -(6 * MathUtil.sin(index)) >> 10;
        int rightAngle = this.pointerAngle - 90;
        if (rightAngle < 0) {
            rightAngle += 360;
        }
        index = MathUtil.wrapAngle(rightAngle);
        int rightX = 6 * MathUtil.cos(index) >> 10;
        int rightY = -(6 * MathUtil.sin(index)) >> 10;
        g.fillTriangle(this.center.x + tipX, this.center.y + tipY, this.center.x + leftX, this.center.y + leftY, this.center.x + rightX, this.center.y + rightY);
        g.fillRoundRect(this.center.x - 6, this.center.y - 6, 12, 12, 12, 12);
        // Sparks are drawn only while spinning or showing results.
        if (this.resultsShown || this.spinTimer > 0) {
            this.drawParticles(g);
        }

        super.paint(g);
    }

    private void drawParticles(Graphics g) {
        for (int i = 0; i < this.particleList.size(); ++i) {
            Particle particle = (Particle) this.particleList.elementAt(i);
            // A spark's frame is its age / 5, so frames 0 to 4 over its life.
            this.sparkSprite.drawFrame(particle.age / 5, particle.posX, particle.posY, 0, 3, g);
        }

    }
}
