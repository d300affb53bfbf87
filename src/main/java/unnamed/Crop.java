/*
 * Represents a crop as a moving sprite that is drawn from its item's stage image sheet and wanders
 * between random waypoints. paint skips crops outside the horizontal view or on the map screen,
 * then draws the current frame. It also draws a growth overlay when this crop is
 * Board.selectedEntity. paintAt draws the same crop at given screen coordinates and always shows
 * the overlay. updateEffect runs once per tick. It cycles a 12-step frame counter and either steps
 * the crop toward target or rolls an idle state, waits out waitTimer, and then aims at target.
 * target has to be assigned, for example by pickTarget, before that aiming step runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public class Crop extends MovingSprite2 {
    // The auto-care helper's names (it runs only unlocked) for effect, level, x and y; nothing else sets them
    public Bubble bubble;
    public int index, posX, posY;
    public byte lastStage;
    public int frameIndex;
	public int stage = 0;
	public int ageMinutes;
	public int growthPercent;
	public boolean harvestable;
	public boolean[] buffFlags = new boolean[2];
	public byte plantType;
	public Waypoint target;
	public int walkSpeed;
	public int heading;
	public int distance;
	public int score = 0;
	public int waitTimer;
	public boolean selected = false;
	public boolean paused = false;
	public int pausedAt = 0;
	public byte yOffset;
	public byte frame;

	/**
	 * Sets only the category; every other field keeps its declared default.
	 */
	public Crop() {
		super.category = 2;
	}

	public void nextEffect() {
	}


	/**
	 * Takes the display name from the plantType's ItemDb entry. size 4 also becomes the starting
	 * velocityY. frameIndex starts at MathUtil.random(12) to fit the 12-step cycle in
	 * updateEffect.
	 */
	public Crop(int x, int y, int id, byte plantType) {
		super.text = ItemDb.findAnimal(plantType).name;
		super.category = 2;
		this.setTarget(0, 0);
		this.homeKind = 0;
		this.state = 0;
		this.id = id;
		this.stage = 0;
		super.size = 4;
		this.velocityY = super.size;
		this.speed = 1;
		this.plantType = plantType;
		this.frameIndex = MathUtil.random(12);
	}

	public void paint(Graphics g) {
		// Culling is horizontal only, in screen pixels with a 30-pixel margin; for example, scale
		// 2 and x 100 give 200, which is skipped when scrollX is 250 because 230 < 250.
		if (this.x * BaseScreen.scale + 30 < ScrollCamera.getInstance().scrollX || this.x * BaseScreen.scale - 30 > ScrollCamera.getInstance().scrollX + Game.screenWidth || Game.currentScreen == MapScreen.getInstance()) {
			return;
		}

		ItemInfo info;
		CachedData sheet;
		// A status of -1 from the registry means the stage sheet is unusable, so nothing is drawn
		// this frame.
		if ((sheet = ItemRegistry.get((info = ItemDb.findAnimal(this.plantType)).stageImages[this.stage])).status == -1) {
			return;
		} else {
			// Frame height is worked out once, while it is still zero, from the first usable
			// sheet; for example, a 120-pixel sheet with stageCount 4 gives 30.
			if (super.height == 0) {
				super.height = (short) (sheet.height / info.stageCount);
			}
			// Category 7 keeps whatever frame is already set instead of taking it from frameMap.
			if (super.category != 7) {
				this.frame = info.frameMap[this.state][this.frameIndex];
			}

			// homeKind is passed as the drawRegion transform. Anchor 17 is TOP|HCENTER and 33 is
			// BOTTOM|HCENTER. renderMode 4 is also lifted by (height / 3) << 1, which is 20 pixels
			// for a 30-pixel frame.
			g.drawRegion(
					sheet.image,
					0, this.frame * super.height, sheet.width, super.height,
					this.homeKind,
					this.x * BaseScreen.scale,
					this.y * BaseScreen.scale + this.yOffset - (info.renderMode != 4 ? 0 : super.height / 3 << 1),
					info.renderMode == 4 ? 17 : 33
			);

			super.paint(g);
			this.drawOverlay(g, super.height + 2, this.x * BaseScreen.scale, this.y * BaseScreen.scale, Board.selectedEntity);
		}
	}

	/**
	 * Unlike paint, this does no culling, does not apply the renderMode 4 lift, and passes itself
	 * so the overlay is always drawn.
	 */
	public final void paintAt(Graphics g, int x, int y, boolean flip) {
		ItemInfo info;
		CachedData sheet;
		if ((sheet = ItemRegistry.get((info = ItemDb.findAnimal(this.plantType)).stageImages[this.stage])).status == -1) {
			return;
		}

		if (super.height == 0) {
			super.height = (short) (sheet.height / info.stageCount);
		}
		if (super.category != 7) {
			this.frame = info.frameMap[this.state][this.frameIndex];
		}
		g.drawRegion(sheet.image, 0, this.frame * super.height, sheet.width, super.height, this.homeKind, x, y + this.yOffset, info.renderMode == 4 ? 17 : 33);

		this.drawOverlay(g, super.height + 2, x, y, this);
	}

	private void drawOverlay(Graphics g, int above, int x, int y, Display2 p) {

		// Only draw the overlay for this crop itself
		if (p == this) {
			// Minutes left until grown; for example, growTime 2 and ageMinutes 45 give 75, which
			// is printed as "1:15".
			final int growTimeRemaining = ItemDb.findAnimal(this.plantType).growTime * 60 - this.ageMinutes;
			// The bar widens with stage: the outer box is stage*5+22 and the inner bar stage*5+20,
			// both times scale. The green fill is growthPercent of the inner width.
			int healthBarWidth = this.stage * 5;
			String timeLeftText;
			// Once past growTime the overlay counts down the plant's lifetime instead. That
			// lifetime is 30 days unless plantType has its own case below.
			if (this.ageMinutes > ItemDb.findAnimal(this.plantType).growTime * 60) {
				ScrollList.fillBox(x - (healthBarWidth + 22) * BaseScreen.scale / 2, y - (18 + this.yOffset) * BaseScreen.scale - above, (healthBarWidth + 22) * BaseScreen.scale, 4 * BaseScreen.scale, 1, g);
				ScrollList.fillBox(x - (healthBarWidth + 20) * BaseScreen.scale / 2, y - (17 + this.yOffset) * BaseScreen.scale - above, this.growthPercent * (healthBarWidth + 20) / 100 * BaseScreen.scale, 2 * BaseScreen.scale, 0x00FF00, g);
				int lifeDays = 30;
				switch (this.plantType) {
					case 50:
						lifeDays = 7;
						break;
					case 52:
						lifeDays = 20;
						break;
					case 53:
						lifeDays = 15;
						break;
					case 55:
						lifeDays = 10;
						break;
					case 56:
						lifeDays = 7;
						break;
				}
				// For example, 7 days with ageMinutes 8000 leaves 10080 - 8000 = 2080 minutes.
				// That is over a day, so the text shows 2080 / 1440 = 1 day.
				final int timeLeftMin = lifeDays * 1440 - this.ageMinutes;
				if (timeLeftMin > 1440) {
					timeLeftText = new StringBuffer().append(Labels.timeLeftParts[0]).append(timeLeftMin / 1440).append(Labels.timeLeftParts[1]).toString();
				} else {
					timeLeftText = new StringBuffer().append(Labels.timeLeftParts[0]).append(timeLeftMin / 60).append(Labels.timeLeftParts[2]).append(timeLeftMin % 60).toString();
				}
				Game.font.drawText(g, timeLeftText, x, y - (13 + this.yOffset) * BaseScreen.scale - above, 2);
			} else {
				ScrollList.fillBox(x - (healthBarWidth + 22) * BaseScreen.scale / 2, y - (18 + this.yOffset) * BaseScreen.scale - above, (healthBarWidth + 22) * BaseScreen.scale, 4 * BaseScreen.scale, 1, g);
				ScrollList.fillBox(x - (healthBarWidth + 20) * BaseScreen.scale / 2, y - (17 + this.yOffset) * BaseScreen.scale - above, this.growthPercent * (healthBarWidth + 20) / 100 * BaseScreen.scale, 2 * BaseScreen.scale, 0x00FF00, g);
				Game.font.drawText(g, new StringBuffer().append(growTimeRemaining / 60).append(":").append(growTimeRemaining - growTimeRemaining / 60 * 60).toString(), x, y - (13 + this.yOffset) * BaseScreen.scale - above, 2);
			}
			// For category 7 the buff icons sit at a fixed height of 10 rather than above the
			// frame.
			if (super.category == 7) {
				above = 10;
			}
			if (this.buffFlags[0]) {
				FarmScreen.iBSprite.drawFrame(0, x - 10 * BaseScreen.scale, y - (22 + this.yOffset) * BaseScreen.scale - above, 0, 3, g);
			}
			if (this.buffFlags[1]) {
				FarmScreen.iBSprite.drawFrame(1, x + 10 * BaseScreen.scale, y - (22 + this.yOffset) * BaseScreen.scale - above, 0, 3, g);
			}
		}
	}

	public void updateEffect() {
		if (this.paused) {
			// While paused, nothing else in the tick runs until more than 10 Game.getTime units
			// have passed since pausedAt.
			if (Game.getTime() - this.pausedAt > 10) {
				this.paused = false;
			}
			return;
		}

		this.frameIndex++;

		if (this.frameIndex >= 12) {
			this.frameIndex = 0;
		}

		this.onStep();

		if (this.state == 1) {
			this.moveTowardTarget();
		} else {
			if (this.frameIndex == 0) {
				//Pick new state
				this.state = (byte) MathUtil.random(5 + (this.plantType - 50) * 5);
				if (this.state != 2) {
					this.state = 0;
				} else {
					this.homeKind = (byte) MathUtil.randomRange(0, MovingSprite2.defaultKind);
				}
			}
			// While waitTimer is above zero the tick ends here, so super.updateEffect is skipped
			// as well.
			if (this.waitTimer > 0) {
				this.waitTimer--;
				return;
			}
			this.onStageChange();


			// Faces with transform 0 when the target lies to the right, otherwise with
			// MovingSprite2.defaultKind.
			if (this.target.x > this.x) {
				this.homeKind = 0;
			} else {
				this.homeKind = MovingSprite2.defaultKind;
			}
			this.updateTargetDistance();
			this.state = 1;
		}

		super.updateEffect();

	}

	public void onStageChange() {
	}

	public void onStep() {
	}


	/**
	 * Shifting right by 10 divides by 1024. Screen y grows downward, so the sine term is negated,
	 * matching the negated y difference in updateTargetDistance.
	 */
	public void moveTowardTarget() {
		final int stepX = this.speed * (this.walkSpeed * MathUtil.cos(MathUtil.wrapAngle(this.heading)) >> 10);

		final int stepY = -this.speed * (this.walkSpeed * MathUtil.sin(MathUtil.wrapAngle(this.heading))) >> 10;


		// targetX and targetY hold the start of the current leg, which resetMovement sets. When
		// tryMove fails, the crop is placed at start plus step and walkSpeed rises by 1. It keeps
		// going each tick until it is further from the start than distance, then stops.
		if (!tryMove(stepX, stepY)) {
			this.x = this.targetX + stepX;
			this.y = this.targetY + stepY;
			final int distanceFromTarget = MathUtil.distance(this.targetX, this.targetY, this.x, this.y);
			this.walkSpeed++;
			if (distanceFromTarget > this.distance) {
				this.resetMovement();
			}
			return;
		}

		// When tryMove succeeds, velocityX/velocityY are applied only if tryTurn also succeeds,
		// and the leg ends either way.
		if (tryTurn(stepX, stepY)) {
			this.x += this.velocityX;
			this.y += this.velocityY;
		}
		this.resetMovement();
	}

	public void updateTargetDistance() {
		this.distance = MathUtil.distance(this.x, this.y, this.target.x, this.target.y);
		this.heading = MathUtil.atan2(this.target.x - this.x, -(this.target.y - this.y));
	}

	public void pickTarget() {
		// Picks coordinates that are multiples of 4; for example, mapWidth 10 gives
		// MathUtil.random(60) << 2 for x.
		this.target = new Waypoint(MathUtil.random(Board.mapWidth * 6) << 2, MathUtil.random(Board.rows * 6) << 2);
	}

	/**
	 * Makes the current position the next leg's start and leaves the crop idle with zero speed.
	 */
	public void resetMovement() {
		this.state = 0;
		this.targetX = this.x;
		this.targetY = this.y;
		this.velocityX = 0;
		this.velocityY = 0;
		this.walkSpeed = 0;
	}
}
