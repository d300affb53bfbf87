package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class TileAnimation extends MovingSprite2 {
	/** Animation resource ID. */
	public short animId;
	/** Owner entity ID. */
	public int ownerId;
	/** Type category (animation queues). */
	public byte listType;
	/** X offset from owner. */
	public short offsetX;
	/** Y offset from owner. */
	public short offsetY = 0;
	/** Current frame index. */
	private byte frameIndex;

	/**
	 * Drawn on layer 6, starting at frame 0.
	 */
	public TileAnimation() {
		offsetX = 0;
		super.layer = 6;
		frameIndex = 0;
	}

	/**
	 * Advances one frame per call. The effect is dropped after the last entry of order, or at once
	 * if its animation is missing.
	 */
	public final void updateEffect() {
		Animation anim;
		if ((anim = ItemRegistry.findAnimation(animId)) != null) {
			frameIndex++;
			if (frameIndex < anim.order.length) {
				return;
			}
			remove();
		} else {
			// Animation not found, remove effect
			remove();
		}
	}

	public final void paint(Graphics g) {
		// Skip while busy on the action menu
		if (Game.popupCount > 0 && Game.activeScreen == ActionMenu.getInstance()) {
			return;
		}

		Animation anim;
		if ((anim = ItemRegistry.findAnimation(animId)) != null) {
			// Update position to follow owner entity
			if (listType == 0) {
				Display2 entity;
				if ((entity = Board.findEntity(ownerId)) != null) {
					x = entity.x + offsetX;
					y = entity.y + offsetY;
				} else {
					// Owner not found, remove effect
					remove();
					return;
				}
			}

			// Draw animation keyframe directly to canvas
			int baseX = x, baseY = y;
			// order maps each step to a keyframe index. updateEffect removes the effect once
			// frameIndex reaches order.length.
			Keyframe keyframe = anim.keyframes[anim.order[frameIndex]];

			for (int i = 0; i < keyframe.offsetsX.length; i++) {
				// Find frame by ID using linear search
				Frame f = null;
				byte frameId = keyframe.frameIds[i];
				// Keyframe parts name frames by id, not by index into frames.
				for (int fi = 0; fi < anim.frames.length; fi++) {
					if (anim.frames[fi].id == frameId) {
						f = anim.frames[fi];
						break;
					}
				}

				// Source rectangle and position are unscaled and multiplied by scale. For example,
				// x 10 plus offset 3 at scale 2 draws at 26.
				g.drawRegion(anim.sheet,
					f.srcX * BaseScreen.scale, f.srcY * BaseScreen.scale,
					f.width * BaseScreen.scale, f.height * BaseScreen.scale,
					0,
					baseX * BaseScreen.scale + keyframe.offsetsX[i] * BaseScreen.scale,
					baseY * BaseScreen.scale + keyframe.offsetsY[i] * BaseScreen.scale,
					0);
			}
		}
	}

	private void remove() {
		// A listType outside 0 to 3 matches no list, so nothing is removed.
		switch (listType) {
			case 0: Board.animationsA.removeElement(this); break;
			case 1: Board.animationsB.removeElement(this); break;
			case 2: Board.animationsC.removeElement(this); break;
			case 3: Board.animationsD.removeElement(this); break;
		}
	}
}
