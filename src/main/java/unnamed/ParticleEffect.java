/*
 * Animated weather layer drawn over the game world, with kind choosing one of four particle
 * behaviours. The constructor sizes the particle pool from the screen area and loads each kind's
 * sprite sheet once into static fields. update moves the particles and recycles any that pass a
 * depth-dependent line. paint and paintOverlay first paint the world, then translate by the camera
 * scroll and draw. Positions are kept in tenths of a pixel and divided by 10 when drawn, and layer
 * sets both speed and a horizontal parallax offset. Once the inherited ending flag is set,
 * recycled particles are removed instead, and end() runs when the pool becomes empty.
 */
package unnamed;

import main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainCanvas;

public final class ParticleEffect extends ScreenEffect {

    /**
     * The static sheets are loaded on first use and reused by later effects; sprites4 points at
     * whichever of sprites2 or sprites3 the most recent kind-2 or kind-3 constructor chose.
     */
    private static FrameSprite sprites;
    private static FrameSprite sprites2;
    private static FrameSprite sprites3;
    private static FrameSprite sprites4;
    private byte kind = 0;
    /**
     * count is the loop bound in paint and update, and it is reset to particles.size() after each
     * removal.
     */
    private int count = 0;
    private Vector particles = new Vector();

    public ParticleEffect(final byte kind) {

        this.kind = kind;
        count = 0;

        switch (kind) {
            case 0:

                // Worked example: a 240x320 screen gives 120*160/1000 = 19, plus 50, for 69
                // particles.
                count = ((Game.screenWidth / 2) * (Game.screenHeight / 2)) / 1000 + 50;
                break;
            case 1:

                count = 10;
                if (sprites == null) {
                    ImageLoader.beginGroup(Strings.weatherImages);
                    sprites = FrameSprite.load("cobay", 16 * BaseScreen.scale, 10 * BaseScreen.scale);
                    ImageLoader.endGroup();
                }
                break;
            case 2:

                // Worked example: a 240x320 screen gives 76800/2000 = 38 particles.
                count = Game.screenWidth * Game.screenHeight / 2000;
                if (sprites2 == null) {
                    ImageLoader.beginGroup(Strings.weatherImages);
                    sprites2 = FrameSprite.load("flD", 7 * BaseScreen.scale, 4 * BaseScreen.scale);
                    ImageLoader.endGroup();
                }
                sprites4 = sprites2;

                // Kind-2 particles start across twice the screen width, beginning half a screen
                // left of the scroll, and across twice the screen height upward from the bottom
                // edge.
                for (int i = 0; i < count; i++) {
                    Particle particle = new Particle(
                            (ScrollCamera.getInstance().scrollX - Game.centerX + MathUtil.random(Game.screenWidth << 1)) * 10,
                            (ScrollCamera.getInstance().scrollY + Game.screenHeight - MathUtil.random(Game.screenHeight << 1)) * 10);
                    particle.visible = 1;
                    particle.layer = 1 + MathUtil.random(3);
                    particle.speed = MathUtil.random(2);
                    // A zero speed becomes -1, so each particle drifts sideways; paint draws frame
                    // 0 for -1 and frame 1 for any other speed.
                    if (particle.speed == 0) {
                        particle.speed = -1;
                    }
                    particles.addElement(particle);
                }
                // Returning here skips the shared setup loop below, so kind-2 particles never get
                // the frame-cycle speed, velocityX or starting frame.
                return;

            case 3:
                // snow
                count = Game.screenWidth * Game.screenHeight / 1000;
                if (sprites3 == null) {
                    ImageLoader.beginGroup(Strings.weatherImages);
                    sprites3 = FrameSprite.load("tuyet", 5 * BaseScreen.scale, 5 * BaseScreen.scale);
                    ImageLoader.endGroup();
                }
                sprites4 = sprites3;

                break;
        }

        // Shared setup for kinds 0, 1 and 3. Start x moves in 5-pixel steps from 20 px left of the
        // scroll and is scaled by 10 into tenths.
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(
                    (ScrollCamera.getInstance().scrollX - 20 + MathUtil.random((MainCanvas.width + 40) / 5) * 5) * 10,
                    (ScrollCamera.getInstance().scrollY - 20 + MathUtil.random(Game.screenHeight / 5) * 5) * 10);
            if (this.kind == 3) {
                // Snow draws frame 2 - layer, so it takes its layer from random(3) and not
                // random(4).
                particle.layer = MathUtil.random(3);
            } else {
                particle.layer = MathUtil.random(4);
            }
            // Here speed is a frame-cycle length of 16 + 4*random(3). Kind 1 wraps frame at speed
            // and draws frame / (speed/4); with speed 16, frames 0..15 show as sheet frames 0..3.
            particle.speed = 16 + (MathUtil.random(3) << 2);

            particle.velocityX = MathUtil.randomBetween(-1, 1);
            // A random starting frame keeps the particles from animating in step.
            particle.frame = MathUtil.random(particle.speed);

            particles.addElement(particle);
        }
    }

    public final void paint(final Graphics g) {

        MainCanvas.paintWorld(g);

        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);

        switch (kind) {

            case 0:

                // Kind 0 draws 1-pixel-wide strokes of height layer+1 in one fixed colour, with no
                // sprites.
                g.setColor(14540253);
                for (int i = 0; i < count; i++) {
                    final Particle particle = (Particle) particles.elementAt(i);
                    // Parallax offset is scrollX*(2-layer)*20/120: layer 0 follows 1/3 of the
                    // scroll, layer 1 1/6, layer 2 none, and layer 3 -1/6.
                    g.fillRect(ScrollCamera.getInstance().scrollX * ((2 - particle.layer) * 20) / 120 + particle.posX / 10, particle.posY / 10, 1, particle.layer + 1);
                }
                return;

            case 1:

                for (int i = 0; i < count; i++) {
                    final Particle particle = (Particle) particles.elementAt(i);
                    sprites.drawFrame(particle.frame / (particle.speed / 4), particle.posX / 10, particle.posY / 10, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                }
                return;

            case 2:

                for (int i = 0; i < count; i++) {
                    Particle particle = (Particle) particles.elementAt(i);
                    int offset = ScrollCamera.getInstance().scrollX * ((2 - particle.layer) * 20) / 120;
                    sprites4.drawFrame((particle.speed == -1) ? 0 : 1, offset + particle.posX / 10, particle.posY / 10, 0, 0, g);
                }
                return;

            case 3:

                for (int i = 0; i < count; i++) {
                    Particle particle = (Particle) particles.elementAt(i);
                    // Only flakes on layers above 0 are drawn here; layer-0 flakes are left to
                    // paintOverlay.
                    if (particle.layer > 0) {
                        int offset = ScrollCamera.getInstance().scrollX * ((2 - particle.layer) * 20) / 120;
                        sprites4.drawFrame(2 - particle.layer, offset + particle.posX / 10, particle.posY / 10, 0, 0, g);
                    }
                }
                break;
        }
    }

    public final void paintOverlay(final Graphics g) {

        MainCanvas.paintWorld(g);

        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);

        switch (kind) {


            // Only snow has an overlay pass, and it draws the layer-0 flakes that paint skipped.
            case 3:

                int i = 0;
                while (i < count) {
                    final Particle particle = (Particle) particles.elementAt(i);
                    if (particle.layer == 0) {
                        final int offset = ScrollCamera.getInstance().scrollX * ((2 - particle.layer) * 20) / 120;
                        sprites3.drawFrame(2 - particle.layer, offset + particle.posX / 10, particle.posY / 10, 0, 0, g);
                    }
                    i++;
                }
        }
    }

    public final void update() {

        switch (kind) {

            case 0:

                for (int i = 0; i < count; i++) {
                    final Particle particle = (Particle) particles.elementAt(i);

                    // Fall per tick in tenths: layer 0 gives 15+9 = 24 and layer 3 gives 60+0 =
                    // 60, while x drifts by (layer+1)*4.
                    particle.posY += (particle.layer + 1) * 15 + (3 - particle.layer) * 3;

                    particle.age++;
                    particle.posX += (particle.layer + 1) << 2;

                    // The reset line sits (4-layer)*50 px above the screen bottom, so layer 0
                    // recycles 200 px up and layer 3 50 px up.
                    if (particle.posY / 10 > ScrollCamera.getInstance().scrollY + Game.screenHeight - (4 - particle.layer) * 50) {
                        resetParticle(particle);
                    }

                    wrapPosition(particle);
                }
                return;


            case 1:

                for (int i = 0; i < count; i++) {
                    final Particle particle = (Particle) particles.elementAt(i);
                    // Falls 1 px per tick and moves velocityX px sideways.
                    particle.posY += 10;
                    particle.posX += particle.velocityX * 10;

                    if (++particle.frame >= particle.speed) {
                        particle.frame = 0;
                    }

                    if (particle.posY / 10 > ScrollCamera.getInstance().scrollY + Game.screenHeight - (3 - particle.layer) * 40
                            || particle.posX / 10 < ScrollCamera.getInstance().scrollX - Game.centerX
                            || particle.posX / 10 > ScrollCamera.getInstance().scrollX + Game.screenWidth + Game.centerX) {

                        // A drop recycled below world y 24 leaves a SplashEffect, carried by a new
                        // Particle with speed 200 and a random age in ItemRegistry.effects.
                        if (particle.posY / 10 > 24) {
                            final int x = particle.posX / 10;
                            final int y = particle.posY / 10;
                            final Particle item = new Particle(x, y);
                            item.speed = 200;
                            item.age = MathUtil.random(4);
                            item.effect = new SplashEffect(item, x, y);
                            ItemRegistry.effects.addElement(item);
                        }
                        resetParticle(particle);
                    }
                }
                return;

            case 2:

                // The bound is particles.size() because this loop removes particles in place, and
                // the i-- after a removal keeps it from skipping the next element.
                for (int i = 0; i < particles.size(); i++) {

                    final Particle particle = (Particle) particles.elementAt(i);

                    particle.posY += 20;

                    // Now and then a drop's sideways direction flips.
                    if (MathUtil.random(5) == 2) {
                        particle.speed = -particle.speed;
                    }

                    particle.posX += particle.speed * 10;

                    if (particle.posY / 10 > ScrollCamera.getInstance().scrollY + Game.screenHeight - (3 - particle.layer) * 40) {

                        // Age goes up each time the particle passes the line, so after a few
                        // respawns, or once ending is set, the particle is removed and not
                        // recycled.
                        if (++particle.age > 5 || ending) {
                            particles.removeElement(particle);
                            i--;
                            count = particles.size();
                            if (particles.size() == 0) {
                                super.end();
                            }
                        } else {
                            resetParticle(particle);
                        }
                    }

                    wrapPosition(particle);
                }
                return;

            case 3:

                for (int i = 0; i < count; i++) {
                    final Particle particle = (Particle) particles.elementAt(i);
                    // Snow falls 5 tenths per tick on layer 0 and 15 on layer 2, and its reset
                    // line is (3-layer)*30 px above the bottom.
                    particle.posY += (particle.layer + 1) * 5;

                    particle.posX += (particle.layer + 1) << 1;

                    if (particle.posY / 10 > ScrollCamera.getInstance().scrollY + Game.screenHeight - (3 - particle.layer) * 30) {
                        resetParticle(particle);
                    }

                    wrapPosition(particle);
                }
        }
    }

    /**
     * Keeps the drawn x (posX/10 plus the parallax offset) within 10 px of the view by moving it a
     * screen width plus 20 px; on a 240-wide screen that is 2600 tenths.
     */
    private static void wrapPosition(Particle particle) {

        final int offset = ScrollCamera.getInstance().scrollX * ((2 - particle.layer) * 20) / 120;
        if (particle.posX / 10 + offset < ScrollCamera.getInstance().scrollX - 10) {
            particle.posX += ((Game.screenWidth + 20) * 10);
        }
        if (particle.posX / 10 + offset > ScrollCamera.getInstance().scrollX + Game.screenWidth + 10) {
            particle.posX -= ((Game.screenWidth + 20) * 10);
        }
    }

    private void resetParticle(Particle particle) {

        // While ending, a recycled particle is removed for good, and the effect ends when none are
        // left.
        if (super.ending) {
            particles.removeElement(particle);
            count = particles.size();
            if (particles.size() == 0) {
                super.end();
            }

        } else {
            particle.posX = (ScrollCamera.getInstance().scrollX - 20 + MathUtil.random((Game.screenWidth + 40) / 5) * 5) * 10;
            // Respawn y is shifted by MainCanvas.offsetY, unlike the constructor; layer is
            // re-drawn with the same snow rule.
            particle.posY = (ScrollCamera.getInstance().scrollY - MainCanvas.offsetY + MathUtil.random(Game.screenHeight / 5) * 5) * 10;

            if (kind == 3) {
                particle.layer = MathUtil.random(3);
            } else {
                particle.layer = MathUtil.random(4);
            }

        }
    }

    /**
     * Returns the kind-1 sheet, which stays null until a kind-1 effect has been built.
     */
    static FrameSprite getSprites() {

        return sprites;
    }
}
