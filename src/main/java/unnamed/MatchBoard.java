/*
 * Runs the client side of a two-player match-three board on an 8 by 8 grid of tile particles,
 * where a cell index is row * 8 + column. onRender and handleCommand select a tile and swap it
 * with a neighbour. onTick slides the swapped tiles, then either swaps them back when neither cell
 * lines up three or sends the swap to Network. The server callbacks onOpponentMove, onMatchResult
 * and onTurnChanged clear matched cells, let the columns fall and pass the turn, while onTick also
 * animates flying sparks, the avatars' turn sequence and their stamina and mana bars. The flags
 * swapping and animatingFall, together with swapIndex and okTarget, decide when a move may start.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class MatchBoard extends WorldScreen {

	/**
	 * Shared instance created lazily by getInstance; the constructor is public, so other instances
	 * can also be made.
	 */
	public static MatchBoard instance;

	public static MatchBoard getInstance() {
		if (instance == null)
			instance = new MatchBoard();
		return instance;
	}

	/**
	 * Tiles are stored as tiles[row][column], with posX taken from the column and posY from the
	 * row, both in pixels from the board origin. Kind -1 marks a cleared cell and kind -2 a cell
	 * refilled from above that is waiting for its new kind; neither is drawn.
	 */
	private Particle[][] tiles = new Particle[8][8];
	private int boardX, boardY;
	private int tileSize;
	/**
	 * Cell index of the selected tile, or -1 when nothing is selected; swapTiles does nothing
	 * while it is -1.
	 */
	private int swapIndex;
	/**
	 * Idle at -1; otherwise it counts up by 2 per tick, clears a growing square around the board
	 * centre at each multiple of 10, and refills the board once it reaches 50.
	 */
	private int explodeTimer = -1;
	private int leftPanelX, rightPanelX;
	/**
	 * Turn-animation state shared by both avatars: -1 idle, then a countdown from 20 or 30 down to
	 * 0, then -2 while the avatars walk back to their panels.
	 */
	private byte turnState = -1;
	private Vector effects = new Vector();

	/**
	 * True from swapTiles until the swapped tiles stop sliding and onTick settles the swap.
	 */
	private boolean swapping = false;

	/**
	 * True while tiles drop in from spawnTiles or dropTiles; until every tile lands it blocks
	 * selecting, swapping and wouldMatch.
	 */
	private boolean animatingFall = false;

	private Action moveState;
	private Action quitState;

	private FrameSprite spriteSheet;
	/**
	 * Pixel height of one kind's row in the tile image strip.
	 */
	private byte drawTileSize;

	/**
	 * Cell under the cursor; arrow keys and drags move it, and it becomes the second cell of a
	 * swap.
	 */
	private int cursorIndex = 0;

	public int winnerId = -1;

	/**
	 * Set by showMessages so that onOpponentMove and onTurnChanged are ignored while the result
	 * dialog is up; startRound and backToTable clear it.
	 */
	private boolean busy = false;

	/**
	 * Lengthens the avatar countdown to 30 ticks and draws turn marker image 882 instead of 881.
	 */
	public boolean specialActive = false;

	/**
	 * Set when the local player moves first or a board is restored, so the end of the drop offers
	 * a move or passes instead of looking for cascades.
	 */
	private boolean firstMove = false;

	// Column and row offsets of the two tiles compared with a tile
	// when looking for a possible match
	private int[][] moveColOffsets = {{1, -2}, {1, -1}, {1, -1}, {1, 3},
			{1, 2}, {1, 2}, {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1},
			{-1, 1}, {-1, 1}, {-1, -1}, {1, 1},};
	/**
	 * Entry k pairs with moveColOffsets[k]. For k = 0 a tile at (row, col) is compared with (row,
	 * col + 1) and (row, col - 2), the layout A ? A A, where moving the left A one step right
	 * completes three. Entry 12 compares (row - 1, col - 1) and (row - 1, col + 1), two tiles
	 * flanking the cell above.
	 */
	private int[][] moveRowOffsets = {{0, 0}, {0, -1}, {0, 1}, {0, 0},
			{0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1},
			{1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1},};

	/**
	 * Six lines of three through one cell, paired with lineRowOffsets: two to the left, two above,
	 * two to the right, two below, one on each side horizontally, and one on each side vertically.
	 */
	private int[][] lineColOffsets = {{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1},
			{0, 0},};
	private int[][] lineRowOffsets = {{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0},
			{-1, 1},};
	/**
	 * Set when a touch lands on the board; a drag then swaps once and clears it, and releasing the
	 * pointer also clears it.
	 */
	private boolean dragArmed = false;
	private int barWidth;

	/**
	 * Per-kind tally icons shown under the board: kind is the tile kind, speed the count, timer
	 * the ticks left, and extent the mover's id, which picks the side.
	 */
	private Vector scorePopups = new Vector();

	/**
	 * Set when the server echoes the local player's own move; if the check that follows finds no
	 * match, findMatches ends the turn.
	 */
	private boolean endTurnPending = false;

	/**
	 * Set together with endTurnPending so that each later drop runs findMatches again for
	 * cascades; onTurnChanged clears it.
	 */
	private boolean resolvePending = false;

	/**
	 * Command 20 comes from moveState and command 21 from quitState. The move command toggles the
	 * selection: with nothing selected it picks the cursor cell, but only on the local player's
	 * turn with the move action offered and no drop running. Any other press clears the selection,
	 * and the selection is left alone while a swap slides.
	 */
	public void handleCommand(int cmd, int value) {
		switch (cmd) {
			case 20 :
				if (!swapping) {
					if (swapIndex == -1 && okTarget == moveState
							&& moverId == GameMidlet.current.id && !animatingFall) {
						swapIndex = cursorIndex;
					} else {
						swapIndex = -1;
					}
				}
				break;
			case 21 :
				endTurn();
				break;
		}
		super.handleCommand(cmd, value);
	}

	/**
	 * Gives up the turn locally: cancels the pending network request, clears the mover so the
	 * timeout and input checks fail, and puts the menu action back on the OK key.
	 */
	private void endTurn() {
		Network.getInstance().cancel();
		moverId = -1;
		okTarget = menuState;
		menuTarget = null;
	}

	/**
	 * The command ids 20 and 21 set here are the ones handleCommand switches on. The sprite sheet
	 * of 11*scale square frames loads inside an image group begun and ended around it.
	 */
	public MatchBoard() {
		super();
		moveState = new Action(Strings.move, 20);
		quitState = new Action(Strings.quit, 21);
		ImageLoader.beginGroup(Strings.imageSet);
		spriteSheet = FrameSprite.load("st", 11 * scale, 11 * scale);
		ImageLoader.endGroup();
	}

	/**
	 * Screens wider than 250 px get 24*scale tiles and all others a fixed 16; the board is 8 tiles
	 * wide (tileSize << 3).
	 */
	public void resize() {
		super.resize();

		if (Game.screenWidth > 250) {
			tileSize = 24 * scale;
			drawTileSize = (byte) (24 * scale);
		} else {
			tileSize = 16;
			drawTileSize = 16;
		}
		barWidth = 40 * scale;
		// Recentres only while no turn animation runs or outside a match, so the board does not
		// shift under a running animation; boardY is always recomputed.
		if (turnState == -1 || !inGame)
			boardX = (Game.screenWidth - (tileSize << 3)) / 2;
		boardY = tileSize / 2 + 2;
		if (Game.screenWidth < 160) {
			boardY = 0;
		}
	}

	/**
	 * firstPlayerId moves first, timeoutSecs is the per-turn limit, and initialBoard gives the
	 * kinds as [row][column]. resize must run before layoutPlayers, which reads boardX and
	 * tileSize, and spawnTiles starts the drop whose end offers the first move.
	 */
	public void startRound(int firstPlayerId, int timeoutSecs, byte[][] initialBoard) {
		Overlays.clear();
		computeSeats();
		busy = false;
		moverId = firstPlayerId;
		turnSeconds = timeoutSecs;
		okTarget = null;
		menuTarget = null;
		winnerId = -1;
		// Absolute deadline in ms: 30 seconds gives now + 30000, and onTick ends the local turn
		// once the clock passes it.
		startTime = System.currentTimeMillis() + turnSeconds * 1000;
		if (GameMidlet.current.id == moverId) {
			firstMove = true;
		}

		resize();
		layoutPlayers();

		inGame = true;

		swapIndex = -1;
		spawnTiles(initialBoard);
		Game.display.refresh();

	}

	/**
	 * Places the local avatar on the left and the opponent on the right, both near the bottom
	 * above the bar. Avatars with level -1 are skipped and non-local ones are taken off Board. The
	 * panel x positions are kept for the walk back after a turn animation.
	 */
	public void layoutPlayers() {
		ScrollCamera.getInstance().reset();
		int boardLeft = boardX;
		int boardWidth = tileSize << 3;
		// On narrow screens the panels span the screen minus 25 px on each side. With width 240,
		// scale 1 and barWidth 40, leftPanelX is 25 + 15 + 40 = 80 and rightPanelX is 25 + 190 -
		// 15 - 40 = 160.
		if (Game.screenWidth < 250) {
			boardWidth = Game.screenWidth - 50;
			boardLeft = 25;
		}
		for (int i = 0; i < maxPlayers; i++) {
			Avatar p = (Avatar) players.elementAt(i);
			if (p.level == -1) {
				continue;
			}
			if (p.level != GameMidlet.current.id) {
				Board.remove(p);
			}
			p.targetY = p.y = Game.screenHeight - Game.barHeight
					- spacingBase / 2;
			// When the avatar would sit above the bottom edge of the board, the panels move left
			// of the board by a bar width plus margin, clamped at 0.
			if (p.y < tileSize << 3) {
				boardLeft = boardX - barWidth - 15 * scale;
				if (boardLeft < 0) {
					boardLeft = 0;
				}
			}
			if (Game.screenWidth < 160) {
				p.targetY = p.y = Game.screenHeight - 10;
			}
			if (Game.layoutMode == 0 && Game.screenWidth > 200) {
				p.targetY = p.y = p.y - 10;
			}

			if (p.level == GameMidlet.current.id) {
				leftPanelX = p.targetX = p.x = boardLeft + 15 * scale
						+ barWidth;
				p.facing = 0;
				p.homeKind = 0;
			} else {
				rightPanelX = p.targetX = p.x = boardLeft + boardWidth - 15
						* scale - barWidth;
				p.homeKind = p.facing = MovingSprite2.defaultKind;
			}
			p.heightOffset = 0;
			p.setState((byte) 0);
			p.setFrame(p.state);
		}
	}

	/**
	 * Each tile rests at its row's y, kept in extent, and starts above the board, higher for
	 * higher columns. It gets an upward kick from -20 in column 7 to -13 in column 0, and onTick
	 * drops it with gravity until posY reaches extent.
	 */
	private void spawnTiles(byte[][] initialBoard) {
		animatingFall = true;
		for (int x = 7; x >= 0; x--) {
			int velY = 20;
			for (int y = 7; y >= 0; y--) {
				tiles[x][y] = new Particle(y * tileSize, x * tileSize,
						initialBoard[x][y]);
				tiles[x][y].extent = tiles[x][y].posY;
				tiles[x][y].velocityY = -velY;
				velY--;
				tiles[x][y].falling = true;
				tiles[x][y].posY = -(y * tileSize + 24);
			}
		}
	}

	/**
	 * Each tick handles, in order: the turn timeout, sliding and settling swaps, falling tiles
	 * with the end-of-drop check, the explosion sweep, sparks, the avatar turn sequence and bar
	 * transfers, and tally ageing. Outside a match it only runs updateMenuState.
	 */
	public void onTick() {
		super.onTick();
		if (!inGame && !finished) {
			updateMenuState();
			return;
		}
		// Because of the short-circuit, elapsedTime is refreshed only while a deadline is set;
		// paintBoard uses it for the countdown.
		if (startTime != 0 && (elapsedTime = System.currentTimeMillis()) > startTime) {
			startTime = 0;
			if (moverId == GameMidlet.current.id && okTarget == moveState) {
				endTurn();
			}
		}

		int anims = 0;
		boolean traveling = false;
		int target;
		// Slide swapped tiles towards their target cells
		for (int i = 63; i >= 0; i--) {
			if ((tiles[i / 8][i % 8] == null)
					|| (tiles[i / 8][i % 8].state != 1)) {
				continue;
			}
			Particle tile = tiles[i / 8][i % 8];
			// Each tick a sliding tile covers half of the remaining gap, so a tile 24 px away
			// moves 12, 6 and then 3 px, and snaps to its target once half the gap is at most 1 px
			// on both axes. It counts as arrived only on the next tick, when it is put back to
			// state 0.
			if (tile.posX == tile.targetX && tile.posY == tile.targetY) {
				target = -1;
			} else if (Math.abs((tile.targetX - tile.posX) / 2) <= 1
					&& Math.abs((tile.targetY - tile.posY) / 2) <= 1) {
				tile.posX = tile.targetX;
				tile.posY = tile.targetY;
				target = 0;
			} else {
				if (tile.posX != tile.targetX) {
					tile.posX += (tile.targetX - tile.posX) / 2;
				}
				if (tile.posY != tile.targetY) {
					tile.posY += (tile.targetY - tile.posY) / 2;
				}
				target = MathUtil.distance(tile.posX, tile.posY,
						tile.targetX, tile.targetY) <= tile.type / 5 ? 2 : 1;
			}
			if (target == -1) {
				tile.state = 0;
				anims = 1;
			} else {
				traveling = true;
			}
		}
		// Once a swapped tile comes to rest, the swap is settled. For the local mover, if neither
		// cell completes a line of three, the indices are exchanged and swapTiles slides the tiles
		// back with the move action restored; otherwise the swap goes to the server. Replayed
		// opponent swaps only clear the flags here.
		if (anims == 1 && swapping) {
			if (moverId == GameMidlet.current.id && !wouldMatch(cursorIndex)
					&& !wouldMatch(swapIndex)) {
				int swap = cursorIndex;
				cursorIndex = swapIndex;
				swapIndex = swap;
				swapTiles();
				okTarget = moveState;
				menuTarget = quitState;
			} else if (moverId == GameMidlet.current.id) {
				Network.getInstance().sendSwap(swapIndex, cursorIndex);
			}
			swapping = false;
			swapIndex = -1;
		}
		anims = 0;
		// Falling advances only while no tile slides, so a refill never overlaps a swap.
		if (!traveling) {
			for (int i = 63; i >= 0; i--) {
				if ((tiles[i / 8][i % 8] == null)
						|| !tiles[i / 8][i % 8].falling) {
					continue;
				}
				tiles[i / 8][i % 8].posX += tiles[i / 8][i % 8].velocityX;
				if (tiles[i / 8][i % 8].velocityX > 1
						|| tiles[i / 8][i % 8].velocityX < -1)
					tiles[i / 8][i % 8].velocityX -= tiles[i / 8][i
							% 8].velocityX / MathUtil.abs(tiles[i / 8][i
							% 8].velocityX);
				// Gravity adds 2 px per tick, and a tile lands exactly on extent, which ends its
				// fall.
				tiles[i / 8][i % 8].posY += tiles[i / 8][i % 8].velocityY;
				tiles[i / 8][i % 8].velocityY += 2;
				if (tiles[i / 8][i % 8].posY >= tiles[i / 8][i % 8].extent) {
					tiles[i / 8][i % 8].posY = tiles[i / 8][i % 8].extent;
					tiles[i / 8][i % 8].falling = false;
				} else {
					anims = 1;
				}
			}

			// Runs once, when the last tile lands. After a first drop the local mover gets the
			// move, or passes if no swap can make three; after a move it looks for cascades when
			// resolvePending is set.
			if (anims == 0 && animatingFall) {
				if (moverId == GameMidlet.current.id) {
					if (!firstMove) {
						if (resolvePending) {
							findMatches();
						}
					} else if (hasPossibleMove()) {
						okTarget = moveState;
						menuTarget = quitState;
					} else {
						Network.getInstance().sendPass();
					}
					firstMove = false;
				}
				animatingFall = false;
			}
		}
		if (explodeTimer != -1) {
			if (explodeTimer % 10 == 0) {
				// With t = explodeTimer, the square spans cells 4 - t/10 to 4 + t/10 - 1: empty at
				// 0, the centre 2 by 2 at 10, and the whole board at 40. Each cleared tile spawns
				// its popup first.
				for (int i = 4 - explodeTimer / 10; i < 4 + explodeTimer / 10; i++) {
					for (int j = 4 - explodeTimer / 10; j < 4 + explodeTimer
							/ 10; j++) {
						spawnPopup(tiles[i][j].posX + 12, tiles[i][j].posY + 12,
								tiles[i][j].kind);
						tiles[i][j].kind = -1;
					}
				}
			}
			// Steps of 2 reach a multiple of 10 every five ticks when the timer starts even; at 50
			// the cleared cells are refilled.
			explodeTimer += 2;
			if (explodeTimer >= 50) {
				dropTiles();
				explodeTimer = -1;
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			Particle spark = (Particle) effects.elementAt(i);
			// Flashes start with timer 1 and are removed when it reaches 3, so they last two
			// ticks.
			if (spark.timer > 0) {
				spark.timer++;
				if (spark.timer == 3) {
					effects.removeElement(spark);
					i--;
					continue;
				}
			}
			// Ballistic sparks: horizontal speed decays by 1 toward ±1 and vertical speed grows by
			// 1 per tick. Sparks in state 1 age their frame counter up to 19, and each spark is
			// dropped once it falls below the screen.
			if (spark.falling) {
				spark.posX += spark.velocityX;
				if (spark.velocityX > 1 || spark.velocityX < -1)
					spark.velocityX -= spark.velocityX
							/ MathUtil.abs(spark.velocityX);
				spark.posY += spark.velocityY;
				spark.velocityY++;
				if (spark.state == 1 && spark.extent < 19) {
					spark.extent++;
				}
				if (spark.posY + boardY > Game.screenHeight) {
					effects.removeElement(spark);
				}

			} else {
				// Steer the spark towards its target, then speed up
				target = MathUtil.atan2(spark.targetX - spark.posX,
						-(spark.targetY - spark.posY));
				// Here velocityY holds the heading angle. While it is more than 10 off the target
				// angle, the spark turns by height per tick in the direction given by state; once
				// within 10 it locks on and speeds up by 2 each tick.
				if (MathUtil.abs(target - spark.velocityY) > 10) {
					spark.velocityY -= spark.height * spark.state;
					spark.velocityY = MathUtil.wrapAngle(spark.velocityY);
				} else {
					spark.velocityY = target;
					spark.speed += 2;
				}

				if (spark.extent >= 4) {
					spark.extent = 0;
				}
				spark.extent++;
				// The >> 10 divides the product by 1024, so a cosine value of 1024 at speed 8
				// moves 8 px.
				int dx = spark.speed * MathUtil.cos(spark.velocityY) >> 10;
				int dy = -(spark.speed * MathUtil.sin(spark.velocityY)) >> 10;
				// A spark closer to its target than one step is removed instead of overshooting.
				if (MathUtil.distance(spark.posX, spark.posY, spark.targetX,
						spark.targetY) >= spark.speed) {
					spark.posX += dx;
					spark.posY += dy;
				} else {
					effects.removeElement(spark);
				}
			}
		}
		// Both avatars drive the shared turnState; only an avatar with action -1 standing within
		// 10 px of its targetX moves it on.
		for (int p = 0; p < 2; p++) {
			Avatar ch = (Avatar) players.elementAt(p);

			if (ch.action == -1) {
				if (MathUtil.abs(ch.targetX - ch.x) < 10) {
					// -2 means the walk back is over: the sequence returns to idle, the winner
					// gets appearance 10, and a loser gets appearance 9 when a winner is set.
					if (turnState == -2) {
						turnState = -1;
						ch.action = 0;
						if (ch.level == winnerId) {
							ch.requestAction((byte) 10);
							ch.setAppearance(10);
						} else {
							ch.state = 0;
							if (winnerId != -1) {
								ch.setAppearance(9);
							}
						}
						specialActive = false;
						if (ch.level == GameMidlet.current.id) {
							ch.homeKind = 0;
						}

					}

					else if (ch.action == -1) {
						if (ch.dirty && Game.frame % 6 == 3) {
							spawnParticles(ch.x, ch.y
									- ch.height, 0);
						}
						// Start of the sequence: the other avatar gets appearance 20 and state 4,
						// and a 20-tick countdown begins, or 30 ticks when specialActive is set.
						if (turnState == -1) {
							for (int p2 = 0; p2 < 2; p2++) {
								Avatar ch2 = (Avatar) players
										.elementAt(p2);
								if (ch2.level != ch.level) {
									ch2.setAppearance(20);
									ch2.state = 4;
									ch2.redraw = true;
									ch.redraw = true;
								}
							}
							turnState = 20;
							if (specialActive) {
								turnState = 30;
							}
						}

						else if (turnState >= 0) {
							// When the countdown passes 0, the avatar is sent back to its own
							// panel, and turnState -2 waits for it to arrive.
							turnState--;
							if (turnState == -1) {
								turnState = -2;
								if (ch.level == GameMidlet.current.id) {
									ch.targetX = leftPanelX;
								} else {
									ch.targetX = rightPanelX;
								}
							}
						}
					}
				}

			}
			// Pending mood moves into maxStamina, and pending armor into maxMana, by maxRange /
			// 100 + 1 per tick, capped so the pending value lands on 0. With maxRange 250 the step
			// is 3, so a mood of 7 transfers as 3, 3 and then 1.
			if (ch.mood > 0) {
				int diff = ch.maxRange / 100 + 1;

				if (ch.mood - diff < 0)
					diff = ch.mood;

				ch.mood -= diff;

				ch.maxStamina += diff;
			} else if (ch.mood < 0) {
				int diff = ch.maxRange / 100 + 1;

				if (ch.mood + diff > 0)
					diff = -ch.mood;

				ch.maxStamina -= diff;

				ch.mood += diff;
			}

			if (ch.armor > 0) {
				int diff = ch.maxRange / 100 + 1;

				if (ch.armor - diff < 0)
					diff = ch.armor;

				ch.armor -= diff;

				ch.maxMana += diff;
			} else if (ch.armor < 0) {
				int diff = ch.maxRange / 100 + 1;

				if (ch.armor + diff > 0)
					diff = -ch.armor;

				ch.maxMana -= diff;

				ch.armor += diff;
			}
		}

		// Tally icons lose one tick per frame and are removed at 0.
		for (int p = 0; p < scorePopups.size(); p++) {
			Particle spark = (Particle) scorePopups.elementAt(p);
			spark.timer--;
			if (spark.timer <= 0) {
				scorePopups.removeElement(spark);
			}
		}
	}

	/**
	 * True if some cell and the two tiles at one of the 16 offset pairs share a kind, meaning a
	 * single swap could make three. Any pair that reaches off the board is skipped.
	 */
	private boolean hasPossibleMove() {
		byte boardSize = 8;
		for (int x = 0; x < boardSize; x++) {
			for (int y = 0; y < boardSize; y++) {
				for (int k = 0; k < moveColOffsets.length; k++) {
					if ((x + moveRowOffsets[k][0] >= 0)
							&& (x + moveRowOffsets[k][0] < boardSize)
							&& (x + moveRowOffsets[k][1] >= 0)
							&& (x + moveRowOffsets[k][1] < boardSize)) {
						if ((y + moveColOffsets[k][0] >= 0)
								&& (y + moveColOffsets[k][0] < boardSize)
								&& (y + moveColOffsets[k][1] >= 0)
								&& (y + moveColOffsets[k][1] < boardSize)) {
							if (tiles[x][y].kind == tiles[x
									+ moveRowOffsets[k][0]][y
									+ moveColOffsets[k][0]].kind
									&& tiles[x][y].kind == tiles[x
											+ moveRowOffsets[k][1]][y
											+ moveColOffsets[k][1]].kind) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * fromX and fromY are board-relative, and the mover's avatar decides the destination. Kinds 0
	 * and 4 burst in place, kind 5 shows nothing, and kinds 1, 2 and 3 send homing sparks toward
	 * the avatar or its bars.
	 */
	private void spawnPopup(int fromX, int fromY, int kind) {
		if (kind == -1) {
			return;
		}
		Avatar owner = findPlayer(moverId);
		if (owner == null) {
			return;
		}
		int toX = 0;
		int toY = 0;
		switch (kind) {

			case 0 :
				spawnParticles(fromX + boardX, fromY + boardY, 0);
				return;
			case 1 :
				toX = owner.x;
				toY = owner.y - owner.height / 2;
				// When sightRange is positive, kind 1 aims at the sightRange icon beside the panel
				// instead of the avatar's body.
				if (owner.sightRange > 0) {
					if (owner.level == GameMidlet.current.id) {
						toX = leftPanelX - 20 - 7;
					} else {
						toX = rightPanelX + 7 + 20;
					}
					toY = owner.y - 22;
				}
				break;
			// Aims at the end of the stamina fill. With scale 1, barWidth 40, maxStamina 50 and
			// maxRange 100, the local target is leftPanelX - 40, which is the bar start at
			// leftPanelX - 60 plus the 20 px fill. The opponent's bar fills from the right, which
			// gives the mirrored sum.
			case 2 :
				if (owner.level == GameMidlet.current.id) {
					toX = leftPanelX - 20 - barWidth
							+ owner.maxStamina * barWidth / owner.maxRange;
				} else {
					toX = rightPanelX
							+ (barWidth - owner.maxStamina * barWidth
									/ owner.maxRange) + 20 - owner.maxStamina
							* barWidth / owner.maxRange;
				}
				toY = owner.y - 2 - 10 * scale;
				break;
			case 3 :
				if (owner.level == GameMidlet.current.id) {
					toX = leftPanelX - 20 - barWidth
							+ owner.maxMana * barWidth / owner.moveRange;
				} else {
					toX = rightPanelX
							+ (barWidth - owner.maxMana * barWidth
									/ owner.moveRange) + 20 - owner.maxMana
							* barWidth / owner.moveRange;
				}
				toY = owner.y - 5 * scale;
				break;
			case 4 :
				spawnParticles(fromX + boardX, fromY + boardY, 4);
				return;
			case 5 :
				return;
		}
		{
			// A flash at the source, then three homing sparks, or one for kind 1.
			Particle base = new Particle(fromX + boardX, fromY + boardY);
			base.timer = 1;
			effects.addElement(base);
		}
		int total = (kind != 1) ? 3 : 1;
		for (int i = 0; i < total; i++) {
			Particle burst = new Particle(fromX + boardX, fromY
					+ boardY);
			burst.type = (short) kind;
			burst.extent = MathUtil.random(3);
			// velocityX keeps the straight angle to the target, and state (-1, 0 or 1) turns the
			// starting heading in velocityY by 90 either way. The spark first steps 10 px along
			// that heading, and speed and height set its starting speed and its turn per tick in
			// onTick.
			burst.velocityX = MathUtil.atan2(toX - fromX,
					-(toY - fromY));
			burst.state = (byte) MathUtil.randomRange(-1, 1);
			burst.velocityY = MathUtil.wrapAngle(burst.velocityX + burst.state
					* 90);
			int dx = 10 * MathUtil.cos(burst.velocityY) >> 10;
			int dy = -(10 * MathUtil.sin(burst.velocityY)) >> 10;
			burst.targetX = (short) (toX);
			burst.targetY = (short) (toY);
			burst.posX += dx;
			burst.posY += dy;
			burst.extent = 0;
			burst.speed = (byte) (MathUtil.random(4) + 4);
			burst.height = (short) (10 + MathUtil.random(5));
			effects.addElement(burst);
		}
	}

	/**
	 * Spawns a flash and three ballistic particles at screen coordinates; visualKind is kept in
	 * speed, and -1 spawns nothing. Each particle gets a horizontal direction from randomRange(-1,
	 * 1), which may be 0, plus an upward kick, and state 1 makes its frame counter grow.
	 */
	private void spawnParticles(int targetX, int targetY, int visualKind) {
		if (visualKind == -1) {
			return;
		}
		{
			Particle base = new Particle(targetX, targetY);
			base.timer = 1;
			effects.addElement(base);
		}
		for (int i = 0; i < 3; i++) {
			int sign = MathUtil.randomRange(-1, 1);
			Particle particle = new Particle(targetX, targetY);
			particle.falling = true;
			particle.extent = MathUtil.random(3);
			particle.velocityX = sign * (MathUtil.random(100) / 10);
			particle.velocityY = -MathUtil.random(100) / 10;
			particle.speed = (byte) visualKind;
			particle.state = 1;
			particle.timer = 0;
			effects.addElement(particle);
		}

	}

	/**
	 * True if the tile at index would sit in a line of three of its own kind, tested over six
	 * shapes. It is always false with no selection or during a drop, and onTick then swaps the
	 * tiles back.
	 */
	private boolean wouldMatch(int index) {
		if (swapIndex == -1 || animatingFall) {
			return false;
		}
		byte boardSize = 8;
		int i = index;

		// For k = 4 the tile is compared with (row, col - 1) and (row, col + 1), so at column 0
		// the bounds check skips that shape.
		for (int k = 0; k < lineColOffsets.length; k++) {
			if ((i / 8 + lineRowOffsets[k][0] >= 0)
					&& (i / 8 + lineRowOffsets[k][0] < boardSize)
					&& (i / 8 + lineRowOffsets[k][1] >= 0)
					&& (i / 8 + lineRowOffsets[k][1] < boardSize)) {
				if ((i % 8 + lineColOffsets[k][0] >= 0)
						&& (i % 8 + lineColOffsets[k][0] < boardSize)
						&& (i % 8 + lineColOffsets[k][1] >= 0)
						&& (i % 8 + lineColOffsets[k][1] < boardSize)) {
					if (tiles[i / 8][i % 8].kind == tiles[i / 8
							+ lineRowOffsets[k][0]][i % 8 + lineColOffsets[k][0]].kind
							&& tiles[i / 8][i % 8].kind == tiles[i / 8
									+ lineRowOffsets[k][1]][i % 8
									+ lineColOffsets[k][1]].kind) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Touch input picks the cell under the pointer when nothing is selected; a held drag past half
	 * a tile then swaps it with a neighbour, only while the local move is offered. Keys 2, 4, 6
	 * and 8 move the cursor one cell up, left, right or down, and with a selection that step
	 * becomes a swap through swapTiles.
	 */
	public void onRender() {
		super.onRender();
		if (Game.touchPending
				&& Game.hitTest(boardX, boardY, tileSize << 3,
						tileSize << 3) && swapIndex == -1) {
			Game.touchPending = false;
			dragArmed = true;
			// With tileSize 24, a pointer 60 px right of and 30 px below the board origin gives
			// column 2, row 1 and cell 10.
			int swapX = (Game.pointerX - boardX) / tileSize;
			int swapY = (Game.pointerY - boardY) / tileSize;
			cursorIndex = (swapY << 3) + swapX;
		}

		if (!swapping && !animatingFall && okTarget == moveState
				&& okTarget != menuState && dragArmed) {
			if (Game.pointerHeld) {
				int dx = Game.getDragDeltaX();
				int dy = Game.getDragDeltaY();
				// A negative X delta swaps with the right-hand neighbour and a positive one with
				// the left; the Y delta maps the same way to the cells below and above. The
				// horizontal delta is tested first.
				if (dx < -tileSize / 2) {
					if (cursorIndex % 8 < 7) {
						swapIndex = cursorIndex;
						cursorIndex++;
						dragArmed = false;
						swapTiles();
					}
				} else if (dx > tileSize / 2) {
					if (cursorIndex % 8 > 0) {

						swapIndex = cursorIndex;
						cursorIndex--;
						dragArmed = false;
						swapTiles();
					}
				} else {
					if (dy < -tileSize / 2) {
						if (cursorIndex / 8 < 7) {
							swapIndex = cursorIndex;
							cursorIndex += 8;
							dragArmed = false;
							swapTiles();
						}
					} else if (dy > tileSize / 2) {
						if (cursorIndex >= 8) {
							swapIndex = cursorIndex;
							cursorIndex -= 8;
							dragArmed = false;
							swapTiles();
						}
					}
				}
			}

			if (Game.pointerReleased) {
				Game.pointerReleased = false;
				dragArmed = false;
			}
		}

		if (inGame && okTarget != menuState) {
			// Without a selection swapTiles returns at once, so these keys only move the cursor.
			if (Game.isHeld(2)) {
				if (!swapping && !animatingFall) {
					if (cursorIndex >= 8) {
						cursorIndex -= 8;
					}
					swapTiles();
					return;
				}
			}

			else if (Game.isHeld(4)) {
				if (!swapping && !animatingFall) {
					if (cursorIndex % 8 > 0) {
						cursorIndex--;
					}
					swapTiles();
					return;
				}
			}

			else if (Game.isHeld(6)) {
				if (!swapping && !animatingFall) {
					if (cursorIndex % 8 < 7) {
						cursorIndex++;
					}
					swapTiles();
					return;
				}
			}

			else if (Game.isHeld(8)) {
				if (!swapping && !animatingFall) {
					if (cursorIndex / 8 < 7) {
						cursorIndex += 8;
					}
					swapTiles();
				}
			}
		}

	}

	/**
	 * Exchanges the kinds and drawn positions of the two tile objects, which stay in their cells,
	 * so each cell shows the other tile where it used to be and then slides home. The move action
	 * stays hidden until the swap settles.
	 */
	private void swapTiles() {
		if (swapIndex == -1 || animatingFall) {
			return;
		}
		okTarget = menuState;
		menuTarget = null;
		swapping = true;

		dragArmed = false;

		Particle a = tiles[cursorIndex / 8][cursorIndex % 8];
		Particle b = tiles[swapIndex / 8][swapIndex % 8];

		int aX = a.posX;
		int aY = a.posY;
		short aKind = (short) a.kind;
		a.posX = b.posX;
		a.posY = b.posY;

		a.kind = b.kind;
		b.posX = aX;
		b.posY = aY;
		b.kind = aKind;
		b.state = 1;
		a.state = 1;
		// each slides to its own cell
		a.targetX = cursorIndex % 8 * tileSize;
		a.targetY = cursorIndex / 8 * tileSize;
		b.targetX = swapIndex % 8 * tileSize;
		b.targetY = swapIndex / 8 * tileSize;
	}

	/**
	 * Marks every run of three or more equal kinds by scanning right and down from each cell;
	 * cells of kind -2 start no run. In a row of kinds 3 3 3 5, column 0 finds 2 more equal tiles,
	 * so columns 0 to 2 are marked. The marks stay set until onMatchResult clears them.
	 */
	private void findMatches() {

		boolean found = false;
		for (int i = 0; i < 64; i++) {
			if (tiles[i / 8][i % 8].kind == -2) {
				continue;
			}
			int rowRun = 0;
			for (int k = i + 1; k % 8 < 8 && k < 64 && k / 8 == i / 8; k++) {
				if (tiles[i / 8][i % 8].kind == tiles[k
						/ 8][k % 8].kind) {
					rowRun++;
				} else {
					break;
				}
			}
			if (rowRun > 1) {
				for (int j = i; j < i + rowRun + 1; j++) {
					tiles[j / 8][j % 8].marked = true;
					found = true;
				}
			}
			int colRun = 0;
			for (int k = i + 8; k < 64 && k % 8 == i % 8; k += 8) {
				if (tiles[i / 8][i % 8].kind == tiles[k / 8][k
						% 8].kind) {
					colRun++;
				} else {
					break;
				}
			}
			if (colRun > 1) {
				for (int j = i; j < i + ((colRun + 1) << 3); j += 8) {
					tiles[j / 8][j % 8].marked = true;
					found = true;
				}
			}
		}
		// Any match sends the board to the server, which answers with onMatchResult; with no
		// match, a pending own move ends the turn.
		if (found) {
			Network.getInstance().sendBoard(tiles);
		} else if (endTurnPending) {
			endTurnPending = false;
			endTurn();
		}
	}

	// Drops the tiles above every emptied cell down by one row
	private void dropTiles() {
		// Works column by column from the bottom row up. Each cleared cell takes the kind and
		// drawn position of the cell above, up to row 0, which becomes kind -2 drawn 24 px higher.
		// Tiles not already falling get an upward kick that starts at -4 and grows by 1 for each
		// tile up the column.
		int index;
		for (int i = 0; i < 8; i++) {
			for (int l = 7; l >= 0; l--) {
				index = (l << 3) + i;
				if (tiles[index / 8][index % 8].kind == -1) {
					int velY = 4;
					index = (l << 3) + i;
					animatingFall = true;

					for (int j = index; j / 8 > 0; j -= 8) {
						tiles[j / 8][j % 8].kind = tiles[(j - 8) / 8][(j - 8)
								% 8].kind;
						// extent is the landing y for the cell's own row.
						tiles[j / 8][j % 8].extent = (j / 8) * tileSize;
						if (!tiles[j / 8][j % 8].falling) {
							tiles[j / 8][j % 8].velocityY = -velY;
							velY++;
							tiles[j / 8][j % 8].falling = true;
						}
						tiles[j / 8][j % 8].posY = tiles[(j - 8) / 8][(j - 8)
								% 8].posY;

					}

					tiles[0][index % 8].kind = -2;
					tiles[0][index % 8].extent = 0;
					if (!tiles[0][index % 8].falling) {
						tiles[0][index % 8].velocityY = -velY;
						tiles[0][index % 8].falling = true;
						tiles[0][index % 8].posY = 0;
					}
					tiles[0][index % 8].posY -= 24;
					// Checks the same row again, since the kind moved into it may also be -1; the
					// loop ends because each shift puts -2, not -1, into row 0.
					l++;
				}

			}
		}
	}

	public void paint(Graphics g) {
		paintBoard(g);
		super.paint(g);
	}

	/**
	 * Draws relative to the board origin after translating to it: the tally icons below the board,
	 * the cursor frame, and the tiles from a vertical strip with one drawTileSize row per kind. It
	 * then draws the avatars, bars, countdown and sparks.
	 */
	public void paintBoard(Graphics g) {
		super.paintBoard(g);
		CachedData d;

		if (inGame) {
			Game.clean(g);
			g.translate(boardX, boardY);

			if (ItemRegistry.get((short) 876).status != -1) {
				for (int i = 0; i < scorePopups.size(); i++) {
					Particle spark = (Particle) scorePopups.elementAt(i);
					// Local tallies run left to right, 17 px apart, from half a tile left of the
					// board; the opponent's tallies mirror them from the right edge.
					int offset = i * 17 - tileSize / 2 + 8;
					if (spark.extent != GameMidlet.current.id) {
						offset = (tileSize << 3) - i * 17 + tileSize / 2 - 8;
					}
					g.drawRegion(ItemRegistry.get((short) 876).image, 0,
							spark.kind << 4, 16, 16, 0, offset,
							(tileSize << 3) + tileSize, Graphics.VCENTER | Graphics.HCENTER);
					Game.font.drawText(g, spark.speed + "",
							offset,
							(tileSize << 3) + tileSize - spacingBase / 2,
							2);
				}
			}
			g.setClip(-tileSize / 2, -tileSize / 2,
					(tileSize << 3) + tileSize, (tileSize << 3)
							+ tileSize);
			if (cursorIndex >= 0
					&& tiles[cursorIndex / 8][cursorIndex % 8] != null) {
				// For the local mover the cursor blinks off one frame in ten; a selected cell
				// switches to the second cursor frame every three frames.
				if (moverId != GameMidlet.current.id
						|| Game.frame % 10 != 5) {
					d = ItemRegistry.get((short) (Game.screenWidth > 250
							? 878
							: 879));
					if (d.status != -1) {
						g.drawRegion(d.image, 0,
								(swapIndex != -1 && Game.frame % 6 < 3) ? (tileSize) : 0,
								tileSize, tileSize, 0,
								tiles[cursorIndex / 8][cursorIndex % 8].posX,
								tiles[cursorIndex / 8][cursorIndex % 8].posY, 0);
					}
				}
			}

			d = ItemRegistry.get((short) (Game.screenWidth > 250
					? 875
					: 876));
			if (d.status != -1) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if (tiles[i][j] != null) {
							if (tiles[i][j].kind >= 0) {
								g.drawRegion(d.image,
										0,
										tiles[i][j].kind * drawTileSize, drawTileSize, drawTileSize,
										0, tiles[i][j].posX,
										tiles[i][j].posY, 0);
							}
						}
					}
				}
			}
			Game.clean(g);
			if (Game.screenWidth > 160) {
				paintPlayers(g);
			}
			drawHealthBars(g);
			Game.clean(g);
			String text = "";
			// Remaining seconds: with 12.5 s left, elapsedTime - startTime is -12500, which
			// divides to -12 and shows as 12.
			if (startTime != 0) {
				long l = (elapsedTime - startTime) / 1000;
				l = -l;
				text += l;
			}

			Game.font.drawText(g, text,
					boardX + (tileSize << 3) / 2,
					boardY + (tileSize << 3) + Game.font.getHeight() + 2,
					2);

			drawEffects(g);

		} else {
			paintPlayers(g);
		}
	}

	/**
	 * Board backdrop: a 10 by 10 checkerboard of tile squares starting one tile up and left of the
	 * board, clipped to a half-tile border and framed by two black rectangles.
	 */
	public void paintOverlay(Graphics g) {
		g
				.setClip(boardX - tileSize / 2, boardY
						- tileSize / 2, (tileSize << 3) + tileSize + 1,
						(tileSize << 3) + tileSize + 1);

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (j % 2 == i % 2) {
					g.setColor(0x4F4F4F);

				} else {
					g.setColor(0x292929);
				}

				g.fillRect(boardX - tileSize + i * tileSize,
						boardY + j * tileSize - tileSize, tileSize,
						tileSize);

			}
		}
		g.setColor(0x0);
		g.drawRect(boardX - tileSize / 2, boardY
				- tileSize / 2, (tileSize << 3) + tileSize, (tileSize << 3)
				+ tileSize);
		g.drawRect(boardX - tileSize / 2 + 1, boardY
				- tileSize / 2 + 1, (tileSize << 3) + tileSize - 2,
				(tileSize << 3) + tileSize - 2);

	}

	/**
	 * For each avatar it draws a blinking turn marker while the sequence runs and the avatar is
	 * idle, then the score, the stamina and mana numbers, the sightRange icon and two bars. The
	 * local bars grow left to right; the opponent's are right-aligned through moodPos and
	 * armorPos.
	 */
	private void drawHealthBars(Graphics g) {
		int moodPos = 0;
		int armorPos = 0;
		for (int p = 0; p < 2; p++) {
			Avatar ch = (Avatar) players.elementAt(p);
			if (turnState != -1 && ch.action == -1 && ch.state == 0) {
				CachedData d = ItemRegistry.get((short) (specialActive
						? 882
						: 881));
				if (d.status != -1) {
					g.drawRegion(d.image, 0, 48
							* scale
							* (Game.frame % 6 < 3 ? 0 : 1), 48 * scale,
							48 * scale, 0, ch.x, ch.y - ch.height / 2,
							Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			int startX;

			int dx2;
			int lineX1;
			int lineX2;
			int fontAnchor;
			int dx3;

			int dx4;
			if (ch.level == GameMidlet.current.id) {
				startX = leftPanelX - (10 + 10 * scale + barWidth);
				moodPos = 0;
				lineX2 = 0;
				lineX1 = 0;
				armorPos = 0;
				dx2 = -2;
				fontAnchor = 1;
				dx3 = barWidth - 7;
				dx4 = barWidth - 16 * scale;
				if (Game.screenWidth > 160)
					Game.font
							.drawText(g, ch.getScore() + " "
									+ Strings.unit(), startX
									+ barWidth, ch.y, 1);
			} else {
				startX = rightPanelX + (10 + 10 * scale);
				moodPos += barWidth - ch.maxStamina * barWidth / ch.maxRange;
				armorPos += barWidth - ch.maxMana * barWidth / ch.moveRange;
				// Pending mood is drawn first as a longer fill, and the stamina fill painted over
				// it leaves only the pending tail showing. With barWidth 40, maxRange 100,
				// maxStamina 50 and mood 20, the pending fill covers 12 to 40 and the stamina fill
				// 20 to 40, so 8 px show as pending.
				lineX1 = barWidth - (ch.maxStamina + ch.mood) * barWidth
						/ ch.maxRange;
				lineX2 = barWidth - (ch.maxMana + ch.armor) * barWidth
						/ ch.moveRange;
				dx2 = barWidth + 2;
				dx3 = 8;
				fontAnchor = 0;
				dx4 = 16 * scale;
				if (Game.screenWidth > 160)
					Game.font.drawText(g, ch.getScore() + " "
							+ Strings.unit(), startX,
							ch.y, 0);

			}
			Game.font
					.drawText(g, ch.maxStamina + "",
							startX + dx2, ch.y
									- (spacingBase << 1) + 3
									* scale - spacingBase / 2, fontAnchor);
			Game.font.drawText(g, ch.maxMana
					+ "", startX + dx2, ch.y
					- spacingBase + 3 * scale - spacingBase / 2, fontAnchor);
			// The icon shows while sightRange is positive, or blinks while prevStance counts down;
			// the count drops only on frames where the icon is drawn.
			if ((ch.sightRange > 0 && ch.prevStance <= 0)
					|| ch.prevStance > 0 && Game.frame % 6 < 3) {
				ItemRegistry.drawItem(g, 880, startX
						+ dx3, ch.y
						- spacingBase * 3, 3);
				Game.font.drawText(g, ch.sightRange
						+ "", startX + dx4, ch.y
						- spacingBase * 3 - spacingBase / 2, fontAnchor);
				if (ch.prevStance > 0) {
					ch.prevStance--;
				}
			}

			if (ch.mood != 0 && Game.frame % 6 >= 3) {
				g.setColor(0x1D1E1E);
			} else {
				g.setColor(0x0);
			}
			g.fillRect(startX, ch.y
							- (spacingBase << 1), barWidth,
					6 * scale);
			g.fillRect(startX, ch.y
					- spacingBase, barWidth,
					6 * scale);

			if (ch.mood > 0) {
				g.setColor(0xFD0A0A);
				g.fillRect(startX
						+ lineX1, ch.y - 4 - 10
						* scale, (ch.maxStamina + ch.mood)
						* barWidth / ch.maxRange, 6
						* scale);
			}
			if (ch.mood != 0 && Game.frame % 6 >= 3) {

				g.setColor(0xFF5959);
			} else {

				g.setColor(0xFF0000);
			}
			g
					.fillRect(startX + moodPos, ch.y
							- (spacingBase << 1), ch.maxStamina
							* barWidth / ch.maxRange, 6
							* scale);

			g.setColor(0xD7B7B9);
			g
					.drawRect(startX, ch.y
							- (spacingBase << 1), barWidth,
							6 * scale);
			g.drawRect(startX, ch.y
					- spacingBase, barWidth,
					6 * scale);
			if (ch.armor > 0) {

				g.setColor(0x398DFF);
				g.fillRect(startX
						+ lineX2, ch.y - spacingBase
						+ 1, (ch.maxMana + ch.armor)
						* barWidth / ch.moveRange, 6
						* scale - 1);
			}
			if ((ch.armor == 0 && !ch.dirty) || (Game.frame % 6 < 3)) {
				g.setColor(0x0490EF);
			} else {
				g.setColor(0x67C1FF);
			}
			g
					.fillRect(startX + armorPos, ch.y
							- spacingBase + 1, ch.maxMana
							* barWidth / ch.moveRange, 6
							* scale - 1);
		}
	}

	/**
	 * Flashes (timer above 0) use image 877. Falling sparks use frames 0 to 3 from extent / 5, and
	 * homing sparks use frames 1 to 3 from extent / 2 + 1.
	 */
	private void drawEffects(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			Particle spark = (Particle) effects.elementAt(i);
			if (spark.timer > 0) {
				ItemRegistry.drawItem(g, 877, spark.posX,
						spark.posY, 3);
			} else {
				if (spark.falling) {
					spriteSheet.drawFrame(spark.extent / 5,
							spark.posX, spark.posY, 0,
							3, g);
				} else {
					if (spark.speed >= 0) {
						spriteSheet.drawFrame(spark.extent / 2 + 1,
								spark.posX, spark.posY, 0,
								3, g);
					}
				}
			}
		}

	}

	/**
	 * candidates are the cell indices to clear, and trails give refill kinds as a cell index in x
	 * and a kind in y. Every marked cell is cleared, so cells marked earlier by findMatches go
	 * too.
	 */
	public void onMatchResult(byte[] candidates, Bounds[] trails, byte combo,
			Vector messages) {
		for (int i = 0; i < candidates.length; i++) {
			tiles[candidates[i] / 8][candidates[i] % 8].marked = true;
			// On tall screens each cleared tile adds to a per-kind tally: an existing icon of the
			// same kind gains 20 ticks and one count, otherwise a new icon starts at 40 ticks on
			// the mover's side.
			if (Game.screenHeight > 300) {
				boolean merged = false;
				for (int p = 0; p < scorePopups.size(); p++) {
					Particle spark = (Particle) scorePopups.elementAt(p);
					if (spark.kind == tiles[candidates[i] / 8][candidates[i]
							% 8].kind) {
						spark.timer += 20;
						merged = true;
						spark.speed++;
						break;
					}
				}
				if (!merged) {
					Particle spark = new Particle();
					spark.kind = tiles[candidates[i] / 8][candidates[i]
							% 8].kind;
					spark.timer = 40;
					spark.speed = 1;
					spark.extent = moverId;
					scorePopups.addElement(spark);
				}
			}
		}
		int index;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (tiles[i][j].marked) {
					tiles[i][j].marked = false;
					spawnPopup(tiles[i][j].posX + 12, tiles[i][j].posY + 12,
							tiles[i][j].kind);
					tiles[i][j].kind = -1;
				}
			}
		}

		// dropTiles runs before the trails are applied, so trail kinds land on the cells after the
		// shift, including the -2 cells at the top.
		dropTiles();
		for (int i = 0; i < trails.length; i++) {
			index = trails[i].x;
			tiles[index / 8][index % 8].kind = trails[i].y;
		}

		if (combo > 1) {
			Game.showFloating("Combo x" + combo, Game.centerX,
					Game.centerY, 1, 20);
		}

		if (messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				Game.showFloating((String) messages.elementAt(i), Game.centerX,
						Game.centerY + 40, 1, i * 30);
			}
		}
		// Resets the appearances. For an opponent with phase above 0, the mover's avatar walks to
		// it and gets action -1, which lets onTick run the turn sequence for it; a positive
		// sightRange also makes the icon blink for 20 drawn frames.
		for (int p = 0; p < 2; p++) {
			Avatar ch = (Avatar) players.elementAt(p);
			ch.setAppearance(4);
			if (ch.level == moverId) {
				continue;
			}
			if (ch.phase > 0) {

				Avatar ch2 = findPlayer(moverId);
				if (ch2.action != -1) {
					ch2.walkTo(ch.x, ch.y);
				}
				ch2.action = -1;
				if (ch.sightRange > 0) {
					ch.prevStance = 20;
				}
			}
		}

		Game.display.refresh();
	}

	/**
	 * Ignored while the result dialog is up. For the local player this is the echo of its own
	 * swap, so the board is checked and later drops keep checking for matches. Other players'
	 * swaps are replayed, and playerId -1 only shows the slide, with no settle step in onTick.
	 */
	public void onOpponentMove(int playerId, int from, int to) {
		if (busy) {
			return;
		}
		Avatar ch = WorldScreen.findPlayer(playerId);
		if (ch != null) {
			if (ch.state == 4) {
				ch.state = 0;
			}
		}

		if (playerId == GameMidlet.current.id) {
			endTurnPending = true;
			findMatches();
			resolvePending = true;
			return;
		}

		okTarget = menuState;
		menuTarget = null;
		swapIndex = from;
		cursorIndex = to;
		swapTiles();
		if (playerId == -1) {
			swapping = false;
			swapIndex = -1;
		}
	}

	/**
	 * Sets a fresh deadline and mover; the local player gets the move, or passes at once when no
	 * swap can make three.
	 */
	public void onTurnChanged(int playerId) {
		if (busy) {
			return;
		}
		swapIndex = -1;
		startTime = System.currentTimeMillis() + turnSeconds
				* 1000;
		moverId = playerId;
		resolvePending = false;
		if (playerId == GameMidlet.current.id) {
			if (hasPossibleMove()) {
				menuTarget = quitState;
				okTarget = moveState;
			} else {
				Network.getInstance().sendPass();
			}
		} else {
			endTurnPending = false;
			okTarget = null;
			menuTarget = null;
		}
	}

	/**
	 * Rebuilds the board from the given kinds with a fresh drop; firstMove makes the end of that
	 * drop offer the move to the local player.
	 */
	public void restoreBoard(int playerId, byte[][] board) {
		moverId = playerId;
		if (playerId == GameMidlet.current.id) {
			firstMove = true;
		}
		spawnTiles(board);

	}

	/**
	 * Leaves the match view, closes the session and puts each avatar back to appearance 4.
	 */
	public void backToTable() {
		super.backToTable();
		inGame = false;
		busy = false;
		Session.getInstance().close();
		winnerId = -1;
		for (int i = 0; i < players.size(); i++) {
			Avatar ch = (Avatar) players.elementAt(i);
			ch.resetMotion();
			ch.setAppearance(4);
		}

	}

	/**
	 * Lays out the result dialog in Session from the messages: at least 176 px wide, or 240*scale
	 * on screens 240 px or wider, with one lineSpacing per line, centred and placed 10 px above
	 * the bar. busy then blocks later move and turn callbacks.
	 */
	public void showMessages(Vector messages) {
		Session s = Session.getInstance();
		s.title = "";
		s.boxWidth = Game.font.stringWidth(s.title)
				+ 20 * scale;
		if (s.boxWidth < 50 + 20 * scale) {
			s.boxWidth = 50 + 20 * scale;
		}
		s.lines = messages;
		s.boxHeight = (s.lines.size() * lineSpacing) + (selectedIndex << 1) + 10
				+ ScrollList.rowHeight;
		s.contentWidth = 0;
		String txt;
		for (int i = 0; i < s.lines.size(); i++) {
			txt = (String) s.lines.elementAt(i);
			if (Game.font.stringWidth(txt) + 20 > s.contentWidth) {
				s.contentWidth = Game.font.stringWidth(txt)
						+ 20;
			}
		}
		if (s.contentWidth < 176) {
			s.contentWidth = 176;
		}
		if (Game.screenWidth >= 240
				&& s.contentWidth < 240 * scale) {
			s.contentWidth = 240 * scale;
		}
		s.boxX = (Game.screenWidth - s.contentWidth) / 2;
		s.boxY = Game.screenHeight - Game.barHeight - s.boxHeight
				- 10;
		Session.getInstance().closeButton = new Action(
				Strings.close, 0, this);
		okTarget = shopState;
		menuTarget = null;
		moverId = -1;

		clearReady();
		backTarget = null;
		busy = true;
	}

}
