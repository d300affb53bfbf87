/*
 * Moves a sprite by velocity and shows its speech bubbles one at a time. tryMove and tryTurn turn
 * a requested direction into a velocity after checking Board tiles, and they return true when they
 * zero the velocity or when tryTurn starts a turn. addSpeech queues bubbles; nextEffect moves the
 * head of the queue into speech only when no bubble is showing, and updateEffect keeps that bubble
 * above the sprite and pulls the next one once it is done.
 */
package unnamed;

import main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MovingSprite2 extends Display2 {
    public static final byte FACING_LEFT = 2;
    public String name;
    public short spriteWidth;
    public int id;
    public String text = "";
    public int cost;
    public byte size = (byte)7;
    public byte kind;
    public byte facing;
    public int targetX;
    public int targetY;
    public int velocityX = 0;
    public int velocityY = 0;
    public int speed = 4;
    /**
     * A state of -1, 2, 4 or 10 stops tryMove from moving; any other value is reset to 0 and then
     * set to 1 while moving.
     */
    public byte state = 0;
    /**
     * Copied into homeKind by each new sprite, so changing it affects only sprites built
     * afterwards.
     */
    public static byte defaultKind = 2;
    public byte homeKind;
    public boolean visible;
    public boolean frozen;
    public short delay;
    public Bubble speech;
    public Vector speechQueue;

    public MovingSprite2() {
        this.homeKind = defaultKind;
        this.visible = false;
        this.frozen = false;
        this.delay = 0;
        this.speechQueue = new Vector();
    }

    public void paint(Graphics g) {
        // The bubble is not drawn while the ActionMenu instance is the current screen.
        if (this.speech != null && Game.currentScreen != ActionMenu.getInstance()) {
            this.speech.paint(g);
        }

    }

    /**
     * Target and position are set to the same point, so the sprite jumps there with nothing left
     * to walk.
     */
    public final void setTarget(int nx, int ny) {
        this.targetX = nx;
        this.x = this.targetX;
        this.targetY = ny;
        this.y = this.targetY;
    }

    public void updateEffect() {
        if (this.speech != null) {
            // The bubble sits 12 above the sprite's top: with y 100 and height 30 it is placed at
            // y 58.
            this.speech.setPosition(this.x, this.y - this.height - 12);
            if (this.speech.isDone()) {
                this.speech = null;
                // Clearing speech first is needed, because nextEffect only takes a queued bubble
                // when none is showing.
                this.nextEffect();
            }
        }

    }

    private void nextEffect() {
        if (this.speech == null && this.speechQueue.size() > 0) {
            this.speech = (Bubble)this.speechQueue.elementAt(0);
            this.speechQueue.removeElementAt(0);
        }

    }

    /**
     * Returns false only when it has set a velocity; every blocked case zeroes both velocities and
     * returns true.
     */
    public boolean tryMove(int dx, int dy) {
        if (this.state == -1) {
            this.velocityX = 0;
            this.velocityY = 0;
            return true;
        } else {
            // States 2, 4 and 10 survive this step and are then rejected below, so they keep the
            // sprite still.
            if (this.state != 10 && this.state != 2 && this.state != 4) {
                this.state = 0;
            }

            if (this.state != 0 && this.state != 1) {
                this.velocityX = 0;
                this.velocityY = 0;
                return true;
            } else {
                this.state = 1;
                int sx = this.x;
                int sy = this.y;
                // Category 2 sprites test the walkable tile from their target rather than their
                // current position.
                if (this.category == 2) {
                    sx = this.targetX;
                    sy = this.targetY;
                }

                if (Board.isWalkable(sx + dx, sy + dy)) {
                    // Only the sign of dx and dy counts: with speed 4, a dx of -3 gives velocityX
                    // -4. An axis with a zero delta keeps its previous velocity.
                    if (dx != 0) {
                        if (dx > 0) {
                            this.velocityX = this.speed;
                        } else {
                            this.velocityX = -this.speed;
                        }
                    }

                    if (dy != 0) {
                        if (dy > 0) {
                            this.velocityY = this.speed;
                        } else {
                            this.velocityY = -this.speed;
                        }
                    }

                    return false;
                } else {
                    this.velocityX = 0;
                    this.velocityY = 0;
                    return true;
                }
            }
        }
    }

    /**
     * Returns true only when it starts moving along the tile-80 strip on one side, sets the other
     * coordinate as target, and refreshes the city map; otherwise it returns false and changes
     * nothing.
     */
    public final boolean tryTurn(int dx, int dy) {
        if (this.state == 0 || this.state == 1) {
            int x = this.x;
            if (this.category == 0) {
                // Category 0 sprites probe 7 units ahead; a dx of 0 also shifts them by +7.
                x += dx < 0 ? -7 : 7;
            }

            if (dx != 0) {
                int aheadAbove = Board.tileAt(x + dx, this.y - Board.tileSize);
                int hereAbove = Board.tileAt(x, this.y - Board.tileSize);
                // The row above is checked before the row below, so when both match the sprite
                // goes up.
                if (aheadAbove == 80 && hereAbove == 80) {
                    this.velocityY = -this.speed;
                    this.targetX = x;
                    CityMapScreen.getInstance();
                    CityMapScreen.refreshCurrent();
                    return true;
                }

                int aheadBelow = Board.tileAt(x + dx, this.y + Board.tileSize);
                int hereBelow = Board.tileAt(x, this.y + Board.tileSize);
                if (aheadBelow == 80 && hereBelow == 80) {
                    this.velocityY = this.speed;
                    this.targetX = x;
                    CityMapScreen.getInstance();
                    CityMapScreen.refreshCurrent();
                    return true;
                }
            } else if (dy != 0) {
                // The left side is checked before the right, so left wins when both match.
                int aheadLeft = Board.tileAt(x - Board.tileSize, this.y + dy);
                int hereLeft = Board.tileAt(x - Board.tileSize, this.y);
                if (aheadLeft == 80 && hereLeft == 80) {
                    this.velocityX = -this.speed;
                    this.targetY = this.y;
                    CityMapScreen.getInstance();
                    CityMapScreen.refreshCurrent();
                    return true;
                }

                int aheadRight = Board.tileAt(x + Board.tileSize, this.y + dy);
                int hereRight = Board.tileAt(x + Board.tileSize, this.y);
                if (aheadRight == 80 && hereRight == 80) {
                    this.velocityX = this.speed;
                    this.targetY = this.y;
                    CityMapScreen.getInstance();
                    CityMapScreen.refreshCurrent();
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Does nothing here; it is a hook for subclasses.
     */
    public void paintAt(Graphics g, int x, int y, boolean flip) {
    }

    /**
     * A bubble added while none is showing is shown at once; otherwise it waits its turn in the
     * queue.
     */
    public final void addSpeech(int duration, String message, byte style) {
        this.speechQueue.addElement(new Bubble(duration, message, style));
        this.nextEffect();
    }
}
