package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public class Crop extends MovingSprite2 {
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

	public Crop() {
		super.category = 2;
	}

	public void nextEffect() {
	}


	public Crop(int x, int y, int level, byte plantType) {
		super.text = ItemRegistry.getItemInfo(plantType).text;
		super.category = 2;
		this.setTarget(0, 0);
		this.homeKind = 0;
		this.state = 0;
		this.level = level;
		this.stage = 0;
		super.size = 4;
		this.velocityY = super.size;
		this.speed = 1;
		this.plantType = plantType;
		this.frameIndex = MathUtil.random(12);
	}

	public void paint(Graphics g) {
		if (this.worldX * Display2.tileScale + 30 < BaseScreen.getInstance().scrollX || this.worldX * Display2.tileScale - 30 > BaseScreen.getInstance().scrollX + Game.screenWidth || Game.currentScreen == OverviewScreen.getInstance()) {
			return;
		}

		ItemInfo info;
		CachedData sheet;
		if ((sheet = ImageCache.lookup((info = ItemRegistry.getItemInfo(this.plantType)).stageIds[this.stage])).index == -1) {
			return;
		} else {
			if (super.frameHeight == 0) {
				super.frameHeight = (short) (sheet.sheetHeight / info.stageCount);
			}
			if (super.category != 7) {
				this.frame = info.frameMap[this.state][this.frameIndex];
			}

			g.drawRegion(
					sheet.image,
					0, this.frame * super.frameHeight, sheet.sheetWidth, super.frameHeight,
					this.homeKind,
					this.worldX * Display2.tileScale,
					this.worldY * Display2.tileScale + this.yOffset - (info.renderMode != 4 ? 0 : super.frameHeight / 3 << 1),
					info.renderMode == 4 ? 17 : 33
			);

			super.paint(g);
			this.drawOverlay(g, super.frameHeight + 2, this.worldX * Display2.tileScale, this.worldY * Display2.tileScale, Board.focus);
		}
	}

	public final void paintAt(Graphics g, int x, int y, boolean flag) {
		ItemInfo info;
		CachedData sheet;
		if ((sheet = ImageCache.lookup((info = ItemRegistry.getItemInfo(this.plantType)).stageIds[this.stage])).index == -1) {
			return;
		}

		if (super.frameHeight == 0) {
			super.frameHeight = (short) (sheet.sheetHeight / info.stageCount);
		}
		if (super.category != 7) {
			this.frame = info.frameMap[this.state][this.frameIndex];
		}
		g.drawRegion(sheet.image, 0, this.frame * super.frameHeight, sheet.sheetWidth, super.frameHeight, this.homeKind, x, y + this.yOffset, info.renderMode == 4 ? 17 : 33);

		this.drawOverlay(g, super.frameHeight + 2, x, y, this);
	}

	private void drawOverlay(Graphics g, int l, int x, int y, Display2 p) {

		// Only draw the overlay for this crop itself
		if (p == this) {
			final int growTimeRemaining = ItemRegistry.getItemInfo(this.plantType).growMinutes * 60 - this.ageMinutes;
			int healthBarWidth = this.stage * 5;
			String sMins;
			if (this.ageMinutes > ItemRegistry.getItemInfo(this.plantType).growMinutes * 60) {
				ScrollList.fillBox(x - (healthBarWidth + 22) * Display2.tileScale / 2, y - (18 + this.yOffset) * Display2.tileScale - l, (healthBarWidth + 22) * Display2.tileScale, 4 * Display2.tileScale, 1, g);
				ScrollList.fillBox(x - (healthBarWidth + 20) * Display2.tileScale / 2, y - (17 + this.yOffset) * Display2.tileScale - l, this.growthPercent * (healthBarWidth + 20) / 100 * Display2.tileScale, 2 * Display2.tileScale, 0x00FF00, g);
				int growTimeMin = 30;
				switch (this.plantType) {
					case 50:
						growTimeMin = 7;
						break;
					case 52:
						growTimeMin = 20;
						break;
					case 53:
						growTimeMin = 15;
						break;
					case 55:
						growTimeMin = 10;
						break;
					case 56:
						growTimeMin = 7;
						break;
				}
				final int timeLeftMin = growTimeMin * 1440 - this.ageMinutes;
				if (timeLeftMin > 1440) {
					sMins = new StringBuffer().append(Labels.lang[0]).append(timeLeftMin / 1440).append(Labels.lang[1]).toString();
				} else {
					sMins = new StringBuffer().append(Labels.lang[0]).append(timeLeftMin / 60).append(Labels.lang[2]).append(timeLeftMin % 60).toString();
				}
				Game.smallFontRenderer.draw(g, sMins, x, y - (13 + this.yOffset) * Projectile.textScale - l, 2);
			} else {
				ScrollList.fillBox(x - (healthBarWidth + 22) * Display2.tileScale / 2, y - (18 + this.yOffset) * Display2.tileScale - l, (healthBarWidth + 22) * Display2.tileScale, 4 * Display2.tileScale, 1, g);
				ScrollList.fillBox(x - (healthBarWidth + 20) * Display2.tileScale / 2, y - (17 + this.yOffset) * Display2.tileScale - l, this.growthPercent * (healthBarWidth + 20) / 100 * Display2.tileScale, 2 * Display2.tileScale, 0x00FF00, g);
				Game.smallFontRenderer.draw(g, new StringBuffer().append(growTimeRemaining / 60).append(":").append(growTimeRemaining - growTimeRemaining / 60 * 60).toString(), x, y - (13 + this.yOffset) * Display2.tileScale - l, 2);
			}
			if (super.category == 7) {
				l = 10;
			}
			if (this.buffFlags[0]) {
				FarmScreen.buffIcons.draw(0, x - 10 * Display2.tileScale, y - (22 + this.yOffset) * Display2.tileScale - l, 0, 3, g);
			}
			if (this.buffFlags[1]) {
				FarmScreen.buffIcons.draw(1, x + 10 * Display2.tileScale, y - (22 + this.yOffset) * Display2.tileScale - l, 0, 3, g);
			}
		}
	}

	public void updateEffect() {
		if (this.paused) {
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
			if (this.waitTimer > 0) {
				this.waitTimer--;
				return;
			}
			this.onStageChange();


			if (this.target.x > this.worldX) {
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


	public void moveTowardTarget() {
		final int stepX = this.speed * (this.walkSpeed * MathUtil.sinOf(MathUtil.angleIndex(this.heading)) >> 10);

		final int stepY = -this.speed * (this.walkSpeed * MathUtil.cosOf(MathUtil.angleIndex(this.heading))) >> 10;


		if (!collides(stepX, stepY)) {
			this.worldX = this.targetX + stepX;
			this.worldY = this.targetY + stepY;
			final int distanceFromTarget = MathUtil.distance(this.targetX, this.targetY, this.worldX, this.worldY);
			this.walkSpeed++;
			if (distanceFromTarget > this.distance) {
				this.resetMovement();
			}
			return;
		}

		if (tryTurn(stepX, stepY)) {
			this.worldX += this.velocityX;
			this.worldY += this.velocityY;
		}
		this.resetMovement();
	}

	public void updateTargetDistance() {
		this.distance = MathUtil.distance(this.worldX, this.worldY, this.target.x, this.target.y);
		this.heading = MathUtil.atan2(this.target.x - this.worldX, -(this.target.y - this.worldY));
	}

	public void pickTarget() {
		this.target = new Waypoint(MathUtil.random(Board.cellCols * 6) << 2, MathUtil.random(Board.cellRows * 6) << 2);
	}

	public void resetMovement() {
		this.state = 0;
		this.targetX = this.worldX;
		this.targetY = this.worldY;
		this.velocityX = 0;
		this.velocityY = 0;
		this.walkSpeed = 0;
	}
}
