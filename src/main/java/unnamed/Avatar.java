/*
 * Models one character on a tile board: it draws the character, keeps its movement, animation,
 * expression and item layers up to date, and finds and follows walking paths. Each tick
 * updateEffect runs the sparkle effect, removes a leaving avatar, advances along path[], and then
 * calls updateMovement. updateMovement animates, walks toward targetX/targetY, takes the next
 * entry from moveQueue, resolves paired actions, and applies jump and climb offsets. The avatar
 * equal to GameMidlet.current is steered by handleInput through tryStep and isBlockedForPlayer;
 * other avatars follow queued Bounds. startPathing prepares a breadth-first search in computePath,
 * and updateEffect then walks path[] backwards. Much of the state it reads and changes is static,
 * in Board and CityMapScreen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class Avatar extends MovingSprite2 {
    // Where the player sits at the card table
    public int posX, posY;

    public short bodyIcon;
    public byte capacity;
    public byte cityIndex;
    public byte effectId;
    public short headIcon;
    public byte population;
    public byte roleIndex;
    public byte status;
    public byte tier;
  // Match-room stats, drawn and changed by the game rooms
  public int armor, maxMana, maxRange, maxStamina, moveRange, sightRange, prevStance, phase, side, heightOffset, extraIcon;
  public boolean autoFollow, dirty, redraw, hidden, climbing;
  public int climbY, dx, dy, jumpOffset, jumpVelocity;
  /**
   * Starting upward jump speed, and also the speed at which updateMovement ends a jump: when
   * |jumpVelocity| reaches this value the jump stops.
   */
  private int jumpPower = 7;
  public byte frame;
  public int[] coins = new int[3];

  /**
   * Column 0..9 into frameTable. The constructor seeds it randomly so that avatars created
   * together do not animate in step.
   */
  private byte animTick;
  /**
   * stats[0] holds the rank, or the score in normal mode; stats[2] holds attack; stats[3] holds
   * the score when CityMapScreen.useAltScore is set. Index 1 starts at -1.
   */
  public int stats[];
  public String rankName;
  public byte activity;
  public Vector items;
  /**
   * QueuedEvent entries. An entry is applied when its ticks value equals queueTick, which counts
   * ticks since the last entry was applied.
   */
  public Vector expressionQueue;
  /**
   * Bounds entries consumed one at a time on arrival. When x and y are both -1, value is a new
   * state (see requestAction); otherwise value is the facing to take after walking there.
   */
  public Vector moveQueue;
  public byte drawOffsetY;
  public int actorId;
  public int targetId;
  public int actionParam;
  public String displayName;
  public String title;
  public int experience;
  public boolean online;
  public boolean leaving;
  public byte role;
  /**
   * Number of ticks (10..39) of repeated hopping allowed once jumpTimer starts.
   */
  private byte jumpLimit;
  public byte levelProgress;
  public byte gender;
  public byte skin;
  public byte baseFacing;
  public short level;
  /**
   * Set by sortItems when an item was not yet loaded or sorting failed, so that updateEffect tries
   * the sort again later.
   */
  private boolean needsSort;
  /**
   * True while following the last leg of a path; updateMovement then tries tryInteract at each
   * step.
   */
  private boolean arriving;
  /**
   * Current action code. 0 is idle and -5 is path walking; -2, -3, 9, 11 and 12 are paired actions
   * resolved in updateMovement.
   */
  public int action;
  public int jumpTimer;
  /**
   * Number of ticks a left or right key has been held. Movement starts only once it exceeds 2, so
   * a short tap only turns the avatar.
   */
  private int keyHoldCount;
  public short expression;
  public short blinkTimer;
  public short savedExpression;
  private short nameWidth;
  private short idleTimer;
  public short heldItem;
  public short petId;
  public short leftIcon;
  public short actionDelay;
  public short maxClimb;
  public short rightIcon;
  public short homeId;
  private int moveAngle;
  public byte badge;
  public boolean selected;
  public static FrameSprite badgeSprite;
  public byte mood;
  public byte teamId;
  public short maxHealth;
  public short maxEnergy;
  public short health;
  public short energy;
  public short maxHunger;
  public short hunger;
  public short hungerRate;
  /**
   * Climb offset of the Bounds being walked to. Climbing ends on arrival only when this is 0.
   */
  private short pendingClimb;
  public Avatar partner;
  public static FrameSprite heartSprite;
  public static FrameSprite sparkleSprite;
  /**
   * Ticks left in a paired -2 or 11 effect. When it reaches 0, updateMovement applies the end
   * expressions and releases partner.
   */
  private byte effectTimer;
  private WalkState sparkles;
  public String chatLines[];
  /**
   * Ticks into chatLines. Each line is shown for 40 ticks.
   */
  private int chatTick;
  // Animation frame per state row, indexed by animTick
  private static byte frameTable[][] = {
    {
      0, 0, 0, 0, 0, 1, 1, 1, 1, 1
    }, {
      0, 0, 0, 0, 0, 2, 2, 2, 2, 2
    }, {
      3, 3, 3, 3, 3, 3, 3, 3, 3, 3
    }, {
      4, 4, 4, 4, 4, 4, 4, 4, 4, 4
    }, {
      5, 5, 5, 5, 5, 5, 5, 5, 5, 5
    }, {
      6, 6, 6, 6, 6, 6, 6, 6, 6, 6
    }, {
      7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    }, {
      8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    }, {
      9, 9, 9, 9, 9, 9, 9, 9, 9, 9
    }, {
      10, 10, 10, 10, 10, 10, 10, 10, 10, 10
    }, {
      11, 11, 11, 11, 11, 11, 11, 11, 11, 11
    }, {
      12, 12, 12, 12, 12, 12, 12, 12, 12, 12
    }, {
      13, 13, 13, 13, 13, 13, 13, 13, 13, 13
    }, {
      14, 14, 14, 14, 14, 14, 14, 14, 14, 14
    }
  };
  /**
   * Horizontal shift of the name overlay, indexed by facing.
   */
  private static byte nameOffsets[] = {
    -3, 0, 1
  };
  public short queueTick;
  /**
   * Indexed [column][row]. During a search, true means the cell cannot be entered or has already
   * been queued.
   */
  public boolean visited[][];
  private short searchQueue[];
  private short parents[];
  private short path[];
  /**
   * Index of the next path[] entry to walk to. It counts down to 0, and -1 means no path is in
   * progress.
   */
  public int pathIndex;
  /**
   * Destination in screen pixels, already multiplied by BaseScreen.scale; callers divide by the
   * scale or by tileSize * scale.
   */
  public Bounds pathTarget;

  public Avatar() {
    stats = new int[] {
      0, -1, 0, 0
    };
    rankName = "";
    moveQueue = new Vector();
    leaving = false;
    role = -1;
    needsSort = false;
    arriving = false;
    action = 0;
    jumpTimer = -1;
    keyHoldCount = 0;
    expression = 4;
    blinkTimer = 0;
    heldItem = -1;
    leftIcon = -1;
    maxClimb = 0;
    rightIcon = -1;
    homeId = -1;
    moveAngle = 0;
    badge = -1;
    mood = 0;
    teamId = -1;
    maxHealth = 1000;
    maxEnergy = 300;
    health = 0;
    energy = 0;
    maxHunger = 1000;
    hunger = 1000;
    effectTimer = 0;
    queueTick = 0;
    pathIndex = 0;
    super.kind = 0;
    super.height = 42;
    // MathUtil.random gives the random start column; jumpLimit below gets a random value between
    // 10 and 39.
    animTick = (byte) MathUtil.random(9);
    jumpLimit = (byte) (MathUtil.random(30) + 10);
  }

  public int getRank() {
    return stats[0];
  }

  public void setRank(int rank) {
    stats[0] = rank;
    // Caches the formatted text so drawing does not rebuild the string every frame.
    rankName = new StringBuffer(String.valueOf(Game.formatNumber(stats[0]))).append(Strings.S_SUFFIX).toString();
  }

  public int getScore() {
    // The alternate-score mode keeps a separate score in stats[3], so the rank in stats[0] stays
    // intact.
    if (CityMapScreen.useAltScore)
      return stats[3];
    else
      return stats[0];
  }

  public void setScore(int score) {
    if (CityMapScreen.useAltScore)
      stats[3] = score;
    else
      stats[0] = score;
  }

  public void setAttack(int attack) {
    stats[2] = attack;
  }

  public void paint(Graphics graphics) {
    // Skips drawing when the sprite, about 15 units to each side of x, is outside the scrolled
    // screen. It also skips hidden avatars, and skips everything while a popup covers the action
    // menu.
    if ((x + 15) * BaseScreen.scale < ScrollCamera.getInstance().scrollX || (x - 15) * BaseScreen.scale > ScrollCamera.getInstance().scrollX + Game.screenWidth || hidden
        || Game.popupCount > 0 && Game.activeScreen == ActionMenu.getInstance())
      return;
    // The shadow sits 2 units behind the character, on the side opposite to facing.
    graphics.drawImage(Board.shadowImage, (x + (facing == MovingSprite2.FACING_LEFT ? 2 : -2)) * BaseScreen.scale, (y - 1) * BaseScreen.scale, Graphics.HCENTER | Graphics.VCENTER);
    int size = items == null ? 0 : items.size();
    for (int i = 0; i < size; i++) {
      SpriteObject sprite;
      if ((sprite = ItemRegistry.getItem(((ItemSlot) items.elementAt(i)).item)) != null) {
        // An item in category 40 is replaced by the item whose id is the current expression,
        // unless the expression is the default 4 set by the constructor.
        if (sprite.category == 40 && expression != 4)
          sprite = ItemRegistry.getItem(expression);
        // On maps 24 and 53, only equipable items and category-52 items are drawn.
        if (Board.mapId != 24 && Board.mapId != 53 || ItemRegistry.isEquipable(sprite.category) || sprite.category == 52)
          sprite.drawExtra(graphics, frame, x * BaseScreen.scale, (y + jumpOffset + drawOffsetY + climbY) * BaseScreen.scale, facing);
      }
    }

    // Names are hidden when map flag 0 is set, except for the focused avatar, and they are never
    // drawn on map 24.
    if ((MapInfo.getInstance().flags[0] == 0 || this == Board.focusedAvatar) && Board.mapId != 24)
      drawOverlays(graphics, x * BaseScreen.scale, (y + climbY) * BaseScreen.scale - BaseScreen.lineSpacing);
    if (sparkles != null) {
      // Sparkle frames cycle 0..5, so dividing by 3 gives sprite frame 0 or 1.
      for (int i = 0; i < 3; i++)
        sparkleSprite.drawFrame(sparkles.frames[i] / 3, (sparkles.x + sparkles.offsetX[i]) * BaseScreen.scale, (sparkles.y + sparkles.offsetY[i]) * BaseScreen.scale, 0, Graphics.HCENTER | Graphics.VCENTER, graphics);

    }
    if (effectTimer > 0 && action == -2)
      heartSprite.drawFrame(Game.frame % 6 >= 3 ? 0 : 1, x * BaseScreen.scale, y * BaseScreen.scale - height / 2, 0, Graphics.HCENTER | Graphics.VCENTER, graphics);
    super.paint(graphics);
  }

  /**
   * Draws at given screen coordinates with no culling and no map filtering.
   */
  public void paintAt(Graphics graphics, int left, int top, boolean withOverlays) {
    graphics.drawImage(Board.shadowImage, left + (facing == MovingSprite2.FACING_LEFT ? 2 : -2), top - 1, Graphics.HCENTER | Graphics.VCENTER);
    if (items != null) {
      int size = items.size();
      for (int i = 0; i < size; i++) {
        SpriteObject sprite;
        if ((sprite = ItemRegistry.getItem(((ItemSlot) items.elementAt(i)).item)) != null) {
          if (sprite.category == 40 && expression != 4) {
            sprite = ItemRegistry.getItem(expression);
          }
          sprite.drawExtra(graphics, frame, left, top, facing);
        }
      }

    }
    if (withOverlays)
      drawOverlays(graphics, left, top - BaseScreen.lineSpacing);
    super.paint(graphics);
  }

  public void drawOverlays(Graphics graphics, int left, int top) {
    int iconShift = 0;
    // The text sits one avatar height above the feet and rises and falls with jump and seat
    // offsets.
    int textY = top - height * BaseScreen.scale + (jumpOffset + drawOffsetY) * BaseScreen.scale;
    if (leftIcon != -1) {
      // A left icon pushes the name 7 units right so that the icon fits before it.
      iconShift = 7;
      ItemRegistry.drawItem(graphics, leftIcon, left + nameOffsets[facing] * BaseScreen.scale - nameWidth / 2, textY + BaseScreen.lineSpacing / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    int textX = left + (nameOffsets[facing] + iconShift) * BaseScreen.scale;
    if (rightIcon != -1)
      ItemRegistry.drawItem(graphics, rightIcon, textX + nameWidth / 2 + 6 * BaseScreen.scale, textY + BaseScreen.lineSpacing / 2, Graphics.HCENTER | Graphics.VCENTER);
    if (badge != -1)
      badgeSprite.drawFrame(badge, textX + nameWidth / 2 + 7 * BaseScreen.scale, textY + 3, 0, Graphics.HCENTER | Graphics.VCENTER, graphics);
    if (super.id == GameMidlet.current.id)
      Game.font.drawText(graphics, name, textX, textY, 2);
    else
      Game.font.drawText(graphics, name, textX, textY, 2);
  }

  /**
   * Level n needs n * 100 more points than level n - 1. For 250 points: 250 - 100 = 150 gives
   * level 2; 150 - 200 < 0 stops, leaving remainder 150, so the level is 2 and progress is 150 *
   * 100 / 200 = 75.
   */
  public void setExperience(int experience) {
    this.experience = experience;
    int newLevel = 1;
    int remainder;
    while (true) {
      int step = newLevel * 100;
      remainder = experience;
      if ((experience -= step) < 0)
        break;
      newLevel++;
    }
    level = (short) newLevel;
    levelProgress = (byte) (remainder * 100 / (newLevel * 100));
  }

  public void addItem(ItemSlot slot) {
    if (items == null)
      items = new Vector();
    items.addElement(slot);
  }

  public void setName(String name) {
    super.name = name;
    name.length();
    displayName = name;
    // The width is cached for the icon and badge positions in drawOverlays.
    nameWidth = (short) Game.font.stringWidth(name);
  }

  public void setAppearance(int appearance) {
    expression = (short) appearance;
  }

  public void updateEffect() {
    if (sparkles != null) {
      WalkState walkstate = sparkles;
      // Each of the 3 sparkles rises 1 unit per tick and starts again at the bottom after -60. It
      // swings 2 units per tick between ±(10 - |offsetY / 10|), so the swing narrows as it rises;
      // at offsetY -50 the bound is 5.
      for (int i = 0; i < 3; i++) {
        walkstate.offsetY[i]--;
        if (walkstate.offsetY[i] < -60) {
          walkstate.offsetY[i] = 0;
          walkstate.fade[i] = 6;
        }
        walkstate.frames[i]++;
        if (walkstate.frames[i] == 6)
          walkstate.frames[i] = 0;
        walkstate.offsetX[i] += walkstate.directionX[i] << 1;
        if (walkstate.directionX[i] == 1) {
          if (walkstate.offsetX[i] > 10 - MathUtil.abs(walkstate.offsetY[i] / 10)) {
            walkstate.directionX[i] = -1;
            if (walkstate.fade[i] > 0)
              walkstate.fade[i]--;
          }
        } else {
          if (walkstate.offsetX[i] < -(10 - MathUtil.abs(walkstate.offsetY[i] / 10)))
            walkstate.directionX[i] = 1;
          if (walkstate.fade[i] > 0)
            walkstate.fade[i]--;
        }
      }
    }
    // Retries a pending sort once every 20 frames rather than on every tick.
    if (needsSort && Game.frame % 20 == 10)
      sortItems();
    if (leaving) {
      // A leaving avatar is removed only after its queued moves are done and it stands at its
      // target. Groom and bride stay while a wedding runs.
      if ((!CityMapScreen.weddingInProgress || super.id != CityMapScreen.groomId && super.id != CityMapScreen.brideId) && moveQueue.size() == 0 && x == targetX && y == targetY) {
        Board.remove(this);
        if (CityMapScreen.selectedCharacter != null && CityMapScreen.selectedCharacter.id == super.id) {
          CityMapScreen.selectedCharacter = null;
          Board.focusedAvatar = null;
        }
      }
    }
    // Reaching the current waypoint moves to the next one. pathIndex counts down because
    // computePath stores the path from goal to start.
    if (targetX == x && targetY == y && pathIndex >= 0) {
      pathIndex--;
      if (pathIndex < 0) {
        pathIndex = -1;
        arriving = false;
        action = 0;
        if (this == GameMidlet.current)
          Board.pathDirection = -1;
        else if (visited != null)
          System.out.println("updatePathAvatar");
      } else {
        // A waypoint is packed as (row << 8) + column; the target is the centre of that tile.
        int nextX = (path[pathIndex] & 0xff) * Board.tileSize + Board.tileSize / 2;
        int nextY = (path[pathIndex] >> 8) * Board.tileSize + Board.tileSize / 2;
        // The last two path cells are replaced by a direct walk to the exact pathTarget. For a
        // path [goal, mid, start] with pathIndex 2, the first step lowers it to 1, which jumps
        // straight to pathTarget and sets 0; the next arrival makes it -1 and ends the walk.
        if (pathIndex == 1) {
          GameMidlet.current.arriving = true;
          nextX = pathTarget.x / BaseScreen.scale;
          nextY = pathTarget.y / BaseScreen.scale;
          pathIndex = 0;
        }
        // Other avatars walk to the waypoint without collision checks. The player's own avatar
        // abandons the path when the step is blocked or when tryStep returns true.
        if (this != GameMidlet.current) {
          state = 1;
          walkTo(nextX, nextY);
        } else if (!isBlockedForPlayer(nextX - x, nextY - y) && !tryStep(nextX - x, nextY - y)) {
          if (Board.isWalkable(nextX, nextY)) {
            state = 1;
            walkTo(nextX, nextY);
          }
        } else {
          pathIndex = 0;
          resetPath();
          arriving = false;
        }
      }
    }
    updateMovement();
    if (expressionQueue != null) {
      // At most one queued expression is applied per tick. queueTick is reset to 0 and then
      // incremented, so the next event's ticks are counted from 1.
      for (int i = 0; i < expressionQueue.size(); i++) {
        QueuedEvent queuedevent;
        if ((queuedevent = (QueuedEvent) expressionQueue.elementAt(i)).ticks == queueTick) {
          queueTick = 0;
          expression = queuedevent.expression;
          expressionQueue.removeElement(queuedevent);
          break;
        }
      }

      queueTick++;
    }
  }

  public void setFrame(int row) {
    if (row < 0)
      frame = frameTable[0][animTick];
    else
      frame = frameTable[row][animTick];
  }

  public void updateMovement() {
    if (idleTimer <= 0)
      idleTimer = (short) (10 + MathUtil.random(70) / (activity + 1));
    idleTimer--;
    animTick++;
    if (animTick >= 10)
      animTick = 0;
    // State rows beyond frameTable keep the previous frame.
    if (state < 0)
      frame = frameTable[0][animTick];
    else if (state < frameTable.length)
      frame = frameTable[state][animTick];
    // Expressions 11, 7 and 9 start a blink cycle. On ticks 6..9 of every ten the neutral
    // expression 4 is shown, otherwise the saved one. At tick 46, 46 % 10 = 6 and the count is
    // past 45, so the timer resets and the cycle ends on 4.
    if (blinkTimer != 0 || expression == 11 || expression == 7 || expression == 9) {
      if (blinkTimer == 0)
        savedExpression = expression;
      blinkTimer++;
      if (blinkTimer % 10 > 5) {
        if (blinkTimer > 45)
          blinkTimer = 0;
        expression = 4;
      } else {
        expression = savedExpression;
      }
    }
    // The player's avatar is moved here only during an action or on the world screen; otherwise
    // handleInput moves it. A jump (state 10) is never steered.
    if ((this != GameMidlet.current || action != 0 || Game.currentScreen == WorldScreen.instance) && state != 10) {
      // Arrival means being within one step (speed) of the target, so the last step never
      // overshoots.
      if (MathUtil.distance(x, y + climbY, targetX, targetY) <= speed) {
        if (climbing && pendingClimb == 0) {
          pendingClimb = 0;
          climbing = false;
          climbY = 0;
        }
        // Starting a paired effect: -2 lasts 20 ticks, and 11 lasts 30 ticks with expression 107
        // on both avatars and sparkles at this spot.
        if (partner != null && effectTimer == 0) {
          if (action == -2) {
            effectTimer = 20;
          } else if (action == 11) {
            effectTimer = 30;
            expression = 107;
            partner.expression = 107;
            sparkles = new WalkState(x, y);
          }
        }
        // Path walking snaps exactly onto the target and reports the position to CityMapScreen,
        // unless a dialog is open.
        if (action == -5) {
          baseFacing = facing;
          x = targetX;
          y = targetY;
          if (pathIndex <= 0)
            action = 0;
          if (Game.dialog == null) {
            CityMapScreen.getInstance();
            CityMapScreen.sendPosition(x, y, facing, climbY);
          }
          if (CityMapScreen.weddingInProgress && GameMidlet.current.id == super.id)
            facing = 0;
        } else {
          if (super.id != GameMidlet.current.id) {
            // Other avatars take their current spot as the target so they stop instead of
            // drifting.
            targetX = x;
            targetY = y + climbY;
          }
          if (moveQueue.size() == 0) {
            if (state == 1)
              state = 0;
            facing = baseFacing;
          } else {
            Bounds bounds = (Bounds) moveQueue.elementAt(0);
            walkTo(bounds.x, bounds.y + bounds.climb);
            pendingClimb = bounds.climb;
            if (bounds.climb != 0)
              climbing = true;
            // walkTo(-1, -1) from a state entry leaves the target at -1, so it is put back to the
            // current position and the entry's value becomes the new state.
            if (targetX == -1 && targetY == -1) {
              targetX = x;
              targetY = y + climbY;
              state = (byte) bounds.value;
              int tile;
              // Only for states 2, 13 and 4, the tile one row above the feet is checked against
              // the board size before it is read.
              if ((state == 2 || state == 13 || state == 4)
                  && ((tile = (y - Board.tileSize) / Board.tileSize * Board.mapWidth + x / Board.tileSize) >= 0 && tile < Board.tiles.length)) {
                if (state == 4 && Board.tiles[tile] == 67)
                  drawOffsetY = -10;
                int index = Board.tileIndexAt(x, y - 10);
                targetY = y;
                if (index != -1) {
                  short tileId;
                  if ((tileId = Board.tiles[index]) == 92)
                    drawOffsetY = -10;
                  // Marks this tile as code 90 while it is in use; finishHarvest turns it back.
                  if (tileId == 79 || tileId == 92 || tileId == 90 || tileId == 54)
                    Board.tiles[index] = 90;
                }
              }
            } else {
              baseFacing = (byte) bounds.value;
              facing = baseFacing;
            }
            moveQueue.removeElementAt(0);
          }
        }
        if (action != 0 && action != -5) {
          // If this avatar is the target and its actor has left the board, the action is
          // cancelled.
          if (super.id == targetId && Board.findAvatarById(actorId) == null) {
            action = 0;
            actorId = -1;
          } else if (actorId != -1 && targetId != -1) {
            Avatar actor = Board.findAvatarById(actorId);
            Avatar target;
            if ((target = Board.findAvatarById(targetId)) != null && actor != null) {
              // The pair turn to face each other: whichever of the two is further right faces
              // left.
              if (target.x > actor.x) {
                target.facing = target.baseFacing = MovingSprite2.FACING_LEFT;
                actor.baseFacing = 0;
                actor.facing = 0;
              } else {
                target.baseFacing = 0;
                target.facing = 0;
                actor.facing = actor.baseFacing = MovingSprite2.FACING_LEFT;
              }
              if (super.id == actorId) {
                // Only the actor executes the action, after actionDelay ticks have run out.
                if (actionDelay > 0) {
                  actionDelay--;
                } else {
                  switch (action) {
                    case -3:
                      if (Board.gateSlot == -1) {
                        ParticleEffect particle = new ParticleEffect((byte) 2);
                        Game.effects.addElement(particle);
                      }
                      action = 0;
                      target.action = 0;
                      break;

                    case 9:
                      if (this == GameMidlet.current) {
                        CityMapScreen.getInstance();
                        CityMapScreen.enterScene((byte) 9);
                      } else if (GameMidlet.current.action == 8 && super.id == GameMidlet.current.actorId) {
                        CityMapScreen.getInstance();
                        CityMapScreen.enterScene((byte) 8);
                        GameMidlet.current.action = 0;
                      }
                      CityMapScreen.getInstance();
                      CityMapScreen.syncItemSlot(target);
                      action = 0;
                      target.action = 0;
                      break;

                    case 12:
                      target.action = 0;
                      action = 0;
                      break;

                    default:
                      break;
                  }
                  actionParam = -1;
                  actorId = -1;
                  targetId = -1;
                }
              }
            } else {
              // If either avatar of the pair is missing, both are released and made visible again.
              if (actor != null) {
                actor.action = 0;
                actor.hidden = false;
              }
              if (target != null) {
                target.action = 0;
                target.hidden = false;
              }
            }
          }
        }
      } else {
        // Heads toward the target. The y distance is negated before atan2, and the shift by 10
        // removes the fixed-point scale of the cos and sin results.
        moveAngle = MathUtil.atan2(targetX - x, -(targetY - (y + climbY)));
        int stepX = speed * MathUtil.cos(moveAngle) >> 10;
        int stepY = -(speed * MathUtil.sin(moveAngle)) >> 10;
        // On the last leg of a path, a successful tryInteract at the next point ends the walk at
        // that spot.
        if (arriving && action == -5 && GameMidlet.current.tryInteract(x + stepX, y + climbY + stepY)) {
          System.out.println("move avatar");
          resetPath();
          dy = 0;
          dx = 0;
        } else {
          dx = stepX;
          dy = stepY;
          jumpVelocity = 0;
          jumpOffset = 0;
          drawOffsetY = 0;
          changeFacing(x + stepX);
          // Walking off a spot ends any harvesting state there.
          if (x != targetX)
            finishHarvest();
          if (y + climbY != targetY)
            finishHarvest();
          state = 1;
        }
      }
    }
    // While climbing, vertical motion changes climbY instead of y. The player's climbY is kept at
    // or above -maxClimb.
    if (climbing) {
      x += dx;
      climbY += dy;
      if (super.id == GameMidlet.current.id && climbY < -maxClimb)
        climbY = (short) -maxClimb;
    } else {
      x += dx;
      y += dy;
    }
    // Gravity: during a jump the velocity grows by 1 each tick. From -7 the offset goes -7, -13,
    // ... -28 and back to -7, and the jump stops when the velocity reaches +7.
    jumpOffset += jumpVelocity;
    if (state == 10)
      jumpVelocity++;
    if (Math.abs(jumpVelocity) >= jumpPower || Math.abs(jumpOffset) > 28) {
      state = 0;
      jumpVelocity = 0;
      jumpOffset = 0;
    }
    // Repeated hopping: while standing, a new jump starts every 6 ticks until jumpTimer passes
    // jumpLimit.
    if (jumpTimer != -1 && state == 0) {
      jumpTimer++;
      if (jumpTimer > jumpLimit) {
        jumpTimer = -1;
      } else if (jumpTimer % 6 == 0)
        beginJump();
    }
    if (state == 0)
      drawOffsetY = 0;
    if (state == 1 && dx == 0 && dy == 0)
      state = 0;
    // dx and dy are one-tick steps and must be cleared so that the next tick does not repeat them.
    dx = 0;
    dy = 0;
    if (effectTimer > 0) {
      effectTimer--;
      // At the end of a -2 effect both avatars take state 4 and expression 20; at the end of an 11
      // effect both take expression 12. Then the pair is released.
      if (effectTimer == 0) {
        if (action == -2) {
          partner.state = 4;
          partner.expression = 20;
          state = 4;
          expression = 20;
        } else if (action == 11) {
          expression = 12;
          partner.expression = 12;
        }
        action = 0;
        partner.action = 0;
        partner = null;
        sparkles = null;
      }
    }
    if (chatLines != null) {
      // Shows line chatTick / 40. Ids of 2000000000 and above loop their lines; other avatars
      // clear them after the last line.
      super.speech = new Bubble(100, chatLines[chatTick / 40], (byte) (actorId >= 2000000000 ? 1 : 0));
      chatTick++;
      if (chatTick >= chatLines.length * 40)
        if (super.id >= 2000000000)
          chatTick = 0;
        else
          chatLines = null;
    }
    super.updateEffect();
  }

  public void handleInput() {
    int changed;
    // Input is ignored while in state -1, while hidden, during any action, or during a wedding.
    if (state == -1 || hidden)
      return;
    if (action != 0 || CityMapScreen.weddingInProgress)
      return;
    dx = 0;
    dy = 0;
    if (Game.keys[2]) {
      ScrollCamera.getInstance().lastTouchTime = 0L;
      jumpTimer = -1;
      // Key 2 moves up. Outside a climb, a successful upward step also tries to interact with the
      // tile just ahead.
      if (climbing) {
        dy = -speed;
      } else {
        if (tryStep(dx, -(speed - 1))) {
          if (!isBlockedForPlayer(dx, -(speed - 1))) {
            tryInteract(x + dx, y - (speed - 1));
          } else {
            dx = 0;
            dy = 0;
          }
        }
      }
    } else if (Game.keys[8]) {
      ScrollCamera.getInstance().lastTouchTime = 0L;
      jumpTimer = -1;
      finishHarvest();
      clearSpot(0, 1);
      // Climbing down stops at climbY 0. Climbing ends only if the tile below is code 80;
      // otherwise the avatar stays put.
      if (climbing) {
        dy = speed;
        if (climbY + speed >= 0) {
          climbY = 0;
          if (Board.tileAt(x, y + Board.tileSize / 2) == 80)
            climbing = false;
          else
            dy = 0;
        }
      } else if (!isBlockedForPlayer(dx, speed - 1)) {
        tryStep(dx, speed - 1);
      } else {
        dx = 0;
        dy = 0;
      }
    }
    if (Game.keys[4]) {
      ScrollCamera.getInstance().lastTouchTime = 0L;
      jumpTimer = -1;
      // If the avatar already faces the pressed direction, it moves at once; otherwise the first
      // ticks only turn it.
      if (keyHoldCount == 0 && facing == MovingSprite2.FACING_LEFT)
        keyHoldCount = 3;
      facing = MovingSprite2.FACING_LEFT;
      if (keyHoldCount > 2) {
        if (climbing) {
          dx = -speed;
        } else if (!isBlockedForPlayer(-(speed + 8), dy)) {
          tryStep(-(speed + 8), dy);
          clearSpot(-1, 0);
        } else {
          dx = 0;
          dy = 0;
        }
      }
      keyHoldCount++;
    } else if (Game.keys[6]) {
      ScrollCamera.getInstance().lastTouchTime = 0L;
      jumpTimer = -1;
      if (keyHoldCount == 0 && facing == 0)
        keyHoldCount = 3;
      facing = 0;
      if (keyHoldCount > 2) {
        if (climbing) {
          dx = speed;
        } else if (!isBlockedForPlayer(speed + 6, dy)) {
          tryStep(speed + 6, dy);
          clearSpot(1, 0);
        } else {
          dx = 0;
          dy = 0;
        }
      }
      keyHoldCount++;
    } else {
      keyHoldCount = 0;
    }
    changed = 0;
    // The position is sent when a direction key is newly pressed while another is held, or when
    // any direction key is released.
    if (Game.keysPressed[2]) {
      if (Game.keys[4] || Game.keys[6] || Game.keys[8])
        changed = 1;
    } else if (Game.keysPressed[4]) {
      if (Game.keys[2] || Game.keys[6] || Game.keys[8])
        changed = 1;
    } else if (Game.keysPressed[6]) {
      if (Game.keys[4] || Game.keys[2] || Game.keys[8])
        changed = 1;
    } else if (Game.keysPressed[8] && (Game.keys[4] || Game.keys[6] || Game.keys[2]))
      changed = 1;
    if (Game.keyReleased[2] || Game.keyReleased[4] || Game.keyReleased[6] || Game.keyReleased[8]) {
      changed = 1;
      Game.clearInput();
    }
    // No position update is sent while in states 2, 13 or 4, or when the up key is released.
    if (changed != 0 && state != 2 && state != 13 && state != 4 && !Game.keyReleased[2]) {
      CityMapScreen.getInstance();
      CityMapScreen.sendPosition(x, y, facing, climbY);
    }
    if (dx == 0 && dy == 0 && state == 1)
      state = 0;
    if (climbing && (dx != 0 || dy != 0))
      state = 1;
    // Clears the pressed flags so that each press is counted only once.
    Game.keysPressed[8] = Game.keysPressed[6] = Game.keysPressed[4] = Game.keysPressed[2] = false;
  }

  public void requestAction(byte newState) {
    // A jump in progress cannot be interrupted.
    if (state == 10)
      return;
    if (newState == 2 || newState == 13 || newState == 4) {
      // The tile 15 units above the feet decides how far the sprite is raised for states 2, 13 and
      // 4.
      short tile = Board.tiles[(y - 15) / Board.tileSize * Board.mapWidth + x / Board.tileSize];
      if (tile == 79 || tile == 81 || tile == 54) {
        drawOffsetY = -6;
        if (tile == 81)
          drawOffsetY = (byte) (-6 * BaseScreen.scale);
      } else if (tile == 92 || tile == 67) {
        drawOffsetY = -10;
      }
      state = newState;
    } else {
      state = 0;
    }
    if (newState == 10)
      beginJump();
    else if (super.id != GameMidlet.current.id) {
      moveQueue.addElement(new Bounds(-1, -1, newState));
    } else {
      state = newState;
    }
  }

  public void walkTo(int targetX, int targetY) {
    super.targetX = targetX;
    super.targetY = targetY;
    changeFacing(targetX);
  }

  /**
   * An equal x leaves the facing unchanged.
   */
  private void changeFacing(int newX) {
    if (newX > x) {
      facing = 0;
      return;
    }
    if (newX < x)
      facing = MovingSprite2.FACING_LEFT;
  }

  /**
   * Leaving states 2 or 13 puts back the tile code that updateMovement replaced with 90: 92 over
   * overlay 80, 54 over overlay 97, and 79 otherwise.
   */
  public void finishHarvest() {
    if (state == 2 || state == 13) {
      int index;
      if ((index = Board.tileIndexAt(x, y - 18)) == -1)
        return;
      state = 0;
      drawOffsetY = 0;
      if (Board.tiles[index] == 90) {
        if (Board.overlay[index] == 80) {
          Board.tiles[index] = 92;
        } else if (Board.overlay[index] == 97) {
          Board.tiles[index] = 54;
        } else {
          Board.tiles[index] = 79;
        }
      }
    }
  }

  private void clearSpot(int dirX, int dirY) {
    if (state == 4) {
      if (Board.tileIndexAt(x, y - 18) == -1)
        return;
      // State 4 ends when the tile 12 units in the move direction is code 80.
      if (Board.tileAt(x + dirX * 12, y + dirY * 12 - 10) == 80) {
        state = 0;
        drawOffsetY = 0;
      }
    }
  }

  private boolean isBlockedForPlayer(int offsetX, int offsetY) {
    // Only the player's own avatar is ever blocked. Nothing blocks it in state -1 or while a
    // dialog is open.
    if (this != GameMidlet.current)
      return false;
    if (state != -1 && Game.dialog == null) {
      boolean blocked;
      // A blocked step also stops the walking animation.
      if ((blocked = !Board.isWalkable(x + offsetX, y + offsetY)) && state == 1)
        state = 0;
      return blocked;
    }
    return false;
  }

  /**
   * Returns the result of tryMove; the avatar turns only when that move succeeded.
   */
  private boolean tryStep(int offsetX, int offsetY) {
    boolean moved;
    // Only the axes asked for move: a step left over from the last key is not taken again
    velocityX = velocityY = 0;
    if (moved = tryMove(offsetX, offsetY))
      tryTurn(offsetX, offsetY);
    // The step that tryMove and tryTurn set is the one updateMovement takes
    dx = velocityX;
    dy = velocityY;
    return moved;
  }

  public boolean tryInteract(int px, int py) {
    // Interaction starts only from standing or walking, and only with no action or a path walk in
    // progress.
    if ((state != 0 && state != 1) || (action != 0 && action != -5))
      return false;
    short tile = Board.tiles[py / Board.tileSize * Board.mapWidth + px / Board.tileSize];
    if (tile == 79 || tile == 81 || tile == 54) {
      state = 2;
      drawOffsetY = -6;
      // Snaps to the tile's centre column and bottom row. With 16-unit tiles, px 37 and py 50 give
      // x 40 and y 63.
      x = px / Board.tileSize * Board.tileSize + Board.tileSize / 2;
      y = py / Board.tileSize * Board.tileSize + Board.tileSize - 1;
      CityMapScreen.getInstance();
      CityMapScreen.sendPosition(x, y, facing, climbY);
      CityMapScreen.enterScene(state);
      return true;
    }
    if (tile == 92) {
      state = 2;
      drawOffsetY = -10;
      x = px / Board.tileSize * Board.tileSize + Board.tileSize / 2;
      y = py / Board.tileSize * Board.tileSize + Board.tileSize - 1;
      CityMapScreen.getInstance();
      CityMapScreen.sendPosition(x, py, facing, climbY);
      CityMapScreen.enterScene((byte) 2);
      return true;
    }
    if (tile == 67) {
      state = 4;
      drawOffsetY = -10;
      x = px / Board.tileSize * Board.tileSize + Board.tileSize / 2;
      CityMapScreen.getInstance();
      CityMapScreen.sendPosition(x, py, facing, climbY);
      CityMapScreen.enterScene((byte) 4);
      return true;
    }
    return false;
  }

  public void beginJump() {
    // Only a standing or walking avatar can jump. jumpTimer starts a hopping cycle only if none is
    // running.
    if (state == 0 || state == 1) {
      state = 10;
      if (jumpTimer == -1)
        jumpTimer = 0;
      jumpVelocity = (byte) -jumpPower;
    }
  }

  /**
   * Orders items by ascending category with repeated swaps. Items whose sprite is not registered
   * are skipped as the pivot, and a failure marks the list for another try.
   */
  public void sortItems() {
    needsSort = false;
    try {
      for (int i = 0; i < items.size() - 1; i++) {
        ItemSlot slot;
        if (ItemRegistry.getItem((slot = (ItemSlot) items.elementAt(i)).item) == null)
          continue;
        for (int j = i + 1; j < items.size(); j++) {
          ItemSlot slot2;
          if (ItemRegistry.getItem((slot2 = (ItemSlot) items.elementAt(j)).item) != null && ItemRegistry.getItem(slot2.item).loadState == -1)
            needsSort = true;
          // After a swap, slot holds the smaller item now at position i, so later comparisons use
          // the current minimum.
          if (ItemRegistry.getItem(slot2.item) != null && ItemRegistry.getItem(slot.item).category > ItemRegistry.getItem(slot2.item).category) {
            items.setElementAt(slot, j);
            items.setElementAt(slot2, i);
            slot = slot2;
          }
        }

      }

    } catch (Exception exception) {
      needsSort = true;
    }
  }

  /**
   * Drops the first item of the same category, then appends the new item.
   */
  public void replaceItem(int item, int category) {
    for (int i = 0; i < items.size(); i++) {
      ItemSlot slot;
      if (category == ItemRegistry.getItem((slot = (ItemSlot) items.elementAt(i)).item).category) {
        items.removeElement(slot);
        break;
      }
    }

    addItem(new ItemSlot((short) item));
  }

  public void setState(byte newState) {
    state = newState;
  }

  public void equipItem(ItemSlot slot) {
    SpriteObject obj;
    if ((obj = ItemRegistry.getItem(slot.item)) != null) {
      // Items with baseId -2 are not equipped; any item already in the same category is replaced.
      if (obj.baseId == -2) {
        return;
      } else {
        ItemSlot slot2;
        if ((slot2 = ItemRegistry.findSlot(obj.category, items)) != null)
          items.removeElement(slot2);
        items.addElement(slot);
        return;
      }
    } else {
      return;
    }
  }

  public void removeDroppedItems() {
    for (int i = 0; i < items.size(); i++) {
      ItemSlot slot;
      // Category -1 items are taken out, and the last one found becomes heldItem. i-- makes up for
      // the shift after the removal.
      if (ItemRegistry.getItem((slot = (ItemSlot) items.elementAt(i)).item).category == -1) {
        items.removeElement(slot);
        heldItem = slot.item;
        i--;
      }
    }

  }

  public void saveAndSync() {
    removeDroppedItems();
    Board.registerAvatar(this);
  }

  public void setPickedItem(short item) {
    heldItem = item;
    Building building;
    // If a building is linked to this avatar's id, it is placed before saving.
    if ((building = Board.findBuilding(super.id)) != null) {
      Board.placeBuilding(building);
      heldItem = item;
    }
    saveAndSync();
  }

  public void resetMotion() {
    jumpVelocity = 0;
    jumpOffset = 0;
    state = 0;
  }

  /**
   * The player's own avatar keeps its search arrays for reuse; other avatars drop them, and
   * startPathing allocates them again.
   */
  private void resetPath() {
    pathIndex = 0;
    arriving = false;
    action = 0;
    if (this == GameMidlet.current) {
      Board.pathDirection = -1;
    } else {
      pathTarget = null;
      searchQueue = null;
      parents = null;
      path = null;
      visited = null;
    }
  }

  public void startPathing() {
    if (visited == null)
      allocPathArrays();
    // 88 is used when the destination cell lies outside the board, including index 0.
    short tile = 88;
    int cell = Board.tileSize * BaseScreen.scale;
    if (pathTarget.y / cell * Board.mapWidth + pathTarget.x / cell > 0 && pathTarget.y / cell * Board.mapWidth + pathTarget.x / cell < Board.tiles.length)
      tile = Board.tiles[pathTarget.y / cell * Board.mapWidth + pathTarget.x / cell];
    // The player's own avatar starts a path only toward a code-80, solid or water tile, or on map
    // 24.
    if (this == GameMidlet.current && tile != 80 && Board.mapId != 24 && !Board.isSolidTile(tile) && !Board.isWaterTile(tile))
      return;
    pathTarget.value = 0;
    if (action == 0 || action == -5) {
      action = -5;
      jumpTimer = -1;
      // Setting the target to the current spot makes updateEffect take the first waypoint on the
      // next tick.
      targetX = x;
      targetY = y;
      if (this == GameMidlet.current)
        if (x > pathTarget.x / BaseScreen.scale)
          Board.pathDirection = MovingSprite2.FACING_LEFT;
        else
          Board.pathDirection = 0;
      computePath();
    }
  }

  // Breadth-first search over the tile grid; cells are packed as (row << 8) + column
  // and path[] is filled from the goal back towards the start.
  public void computePath() {
    int cell = Board.tileSize * BaseScreen.scale;
    // When start and destination share a cell, the avatar walks there directly without a search.
    if (x / Board.tileSize == pathTarget.x / cell && y / Board.tileSize == pathTarget.y / cell) {
      walkTo(pathTarget.x / cell * Board.tileSize + (pathTarget.x % cell) / 2, pathTarget.y / cell * Board.tileSize + (pathTarget.y % cell) / 2);
      return;
    } else {
      int startX = x / Board.tileSize;
      int startY = y / Board.tileSize;
      int goalX = pathTarget.x / cell;
      int goalY = pathTarget.y / cell;
      int count = 1;
      int head = 0;
      int stepX[] = {
        0, -1, 1, 0
      };
      int stepY[] = {
        -1, 0, 0, 1
      };
      boolean found = false;
      for (int i = 0; i < visited.length * visited[0].length; i++) {
        searchQueue[i] = 0;
        parents[i] = 0;
        path[i] = 0;
        // The search can enter only cells whose tile is code 80 or for which isSolidTile is true.
        // Cell i lies at column i % mapWidth and row i / mapWidth.
        if (Board.tiles[i] != 80 && !Board.isSolidTile(Board.tiles[i]))
          visited[i % Board.mapWidth][i / Board.mapWidth] = true;
        else
          visited[i % Board.mapWidth][i / Board.mapWidth] = false;
      }

      // A water destination is made enterable so that the search can end on it.
      if (Board.isWaterTile(Board.tileAt(goalX * Board.tileSize, goalY * Board.tileSize)))
        visited[goalX][goalY] = false;
      searchQueue[0] = (short) ((startY << 8) + startX);
      for (; !found && head < count; head++) {
        int cellX = searchQueue[head] & 0xff;
        int cellY = searchQueue[head] >> 8;
        // Neighbours are tried up, left, right, then down. parents[count] records where each
        // queued cell came from.
        for (int dir = 0; dir < 4 && !found; dir++) {
          int nextX = cellX + stepX[dir];
          int nextY = cellY + stepY[dir];
          if (nextX >= 0 && nextX < visited.length && nextY >= 0 && nextY < visited[0].length && !visited[nextX][nextY]) {
            parents[count] = searchQueue[head];
            searchQueue[count++] = (short) ((nextY << 8) + nextX);
            visited[nextX][nextY] = true;
            if (goalX == nextX && goalY == nextY)
              found = true;
          }
          // A full queue also ends the search, as if the goal had been found.
          if (count >= visited.length * visited[0].length) {
            found = true;
            break;
          }
        }

      }

      pathIndex = 0;
      if (found) {
        GameMidlet.current.resetMotion();
        // Walks back from the last queued cell, finding each parent by scanning the queue. path[0]
        // ends up as the goal and the last entry as the start.
        int node = count - 1;
        path[pathIndex++] = searchQueue[node];
        while (node > 0) {
          for (int i = 0; i < count; i++) {
            if (searchQueue[i] != parents[node])
              continue;
            node = i;
            path[pathIndex++] = searchQueue[node];
            break;
          }
        }
      }
      // pathIndex now points at the start cell; updateEffect lowers it before taking the first
      // step.
      pathIndex--;
      System.out.println(new StringBuffer("findPath: ").append(pathIndex).append("    ").append(GameMidlet.current.name).append("    ").append(name).toString());
      if (!found) {
        pathIndex = 0;
        if (this == GameMidlet.current)
          Board.pathDirection = -1;
        return;
      } else {
        return;
      }
    }
  }

  public void allocPathArrays() {
    short columns = Board.mapWidth;
    short rows = Board.rows;
    // The arrays are sized by board columns times rows, with visited indexed [column][row].
    visited = new boolean[columns][rows];
    searchQueue = new short[columns * rows];
    parents = new short[columns * rows];
    path = new short[columns * rows];
  }


  public int getId() {
    return this.id;
  }
}
