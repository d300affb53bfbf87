package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

// The map a screen shows: the tiles of Board and its sprites, seen through the camera, which a drag moves
public final class Scene {
    // A grid picker shows over the map
    public boolean visible;
    /**
     * Only this method sets visible. Nothing in this class clears it.
     */
    public void layoutGrid(int x, int y, int cellW, int cellH, int w, int h, int viewW, int viewH, int count) { visible = true; MainCanvas.cursor.configure(x, y, cellW, cellH, w, h, viewW, viewH, count); }

    private int dragX, dragY;

    public void setMap(int id) {
        // The map's kind as the screens over it read it (25: the farm, where the top-up is the farm money exchange)
        Board.mapId = ItemRegistry.currentType = id;
        try {
            // A failed load is only printed. Board.mapId and the type stay set to id.
            Board.load(null, id, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The farm's view follows its farmer once its map is laid out (follow); other maps' views only ease to where they were put
    private boolean following;

    public void follow() {
        ScrollCamera camera = ScrollCamera.getInstance();
        camera.target = GameMidlet.current;
        camera.updateBounds(Board.mapId);
        following = true;
    }

    public void update() {
        // The farm's own movement runs only while following and while the farm screen is current.
        // Otherwise the camera only eases.
        if (following && Game.currentScreen instanceof FarmScreen) {
            ScrollCamera.getInstance().followTarget();
            // the farm's animals walk (and go to the feed thrown to them), the farmer's bubbles show over him, the feed falls
            for (int i = 0; i < Board.animals.size(); i++)
                if (Board.animals.elementAt(i) instanceof MovingSprite2)
                    ((MovingSprite2) Board.animals.elementAt(i)).updateEffect();
            // Every entry of Board.particles must be a DroppedItem, or the cast throws.
            for (int i = 0; i < Board.particles.size(); i++)
                ((DroppedItem) Board.particles.elementAt(i)).behavior.update();
        } else
            ScrollCamera.getInstance().update();
    }

    public void handleInput() {
        // A new touch only records its point, so the first contact does not move the map.
        if (Game.touchPending) {
            dragX = Game.pointerX;
            dragY = Game.pointerY;
        } else if (Game.pointerHeld) {
            ScrollCamera camera = ScrollCamera.getInstance();
            // centerOn takes the centre point, which is scroll plus half the screen. If the
            // pointer moves 10 right, the centre moves 10 left and the map follows the finger.
            camera.centerOn(camera.scrollX + Game.centerX + dragX - Game.pointerX, camera.scrollY + Game.centerY + dragY - Game.pointerY);
            dragX = Game.pointerX;
            dragY = Game.pointerY;
        }
    }

    // The tiles: floor green, water blue, the rest dark
    public void paintBackground(Graphics g) {
        ScrollCamera camera = ScrollCamera.getInstance();
        g.translate(-camera.scrollX, -camera.scrollY);
        // Checking mapWidth keeps an unloaded map from dividing by zero.
        for (int i = 0; i < Board.tiles.length && Board.mapWidth > 0; i++) {
            int tile = Board.tiles[i];
            // Tile 80 is also painted green.
            g.setColor(Board.isWaterTile(tile) ? 0x3070d0 : Board.isSolidTile(tile) || tile == 80 ? 0x60a040 : 0x304020);
            // The index turns into column and row: with a width of 10, i 25 is column 5, row 2.
            g.fillRect(i % Board.mapWidth * Board.tileSize, i / Board.mapWidth * Board.tileSize, Board.tileSize, Board.tileSize);
        }
    }

    public void paintForeground(Graphics g) {
        Board.paint(g);
        MainCanvas.paintWorld(g);
    }
}
