/*
 * Builds a 5x5 map with a wall down column 2 that leaves only row 4 open, then checks how many
 * steps Avatar.computePath lays out from the top-left tile.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;

// Avatar's breadth-first path over a 5x5 map: tile 1 is floor, tile 0 a wall
public class AvatarPathTest {

    private Avatar avatar;

    @Before
    public void setUp() throws Exception {
        Device.init();
        Board.tileKinds = new byte[] {0, 1};
        Board.mapWidth = 5;
        Board.rows = 5;
        Board.tiles = new short[25];
        for (int i = 0; i < 25; i++)
            Board.tiles[i] = (short) (i % 5 == 2 && i / 5 < 4 ? 0 : 1);
        avatar = new Avatar();
        avatar.name = "a";
        GameMidlet.current = avatar;
        avatar.x = 12;
        avatar.y = 12;
        avatar.allocPathArrays();
    }

    private void walkTo(int col, int row) {
        // Aims 12 pixels into the tile, the same offset as the avatar's start.
        avatar.pathTarget = new Bounds(col * Board.tileSize * BaseScreen.scale + 12, row * Board.tileSize * BaseScreen.scale + 12);
        avatar.computePath();
    }

    @Test
    public void goesRoundTheWall() {
        walkTo(4, 0);
        // right 1, down 4, right 2, up 4, right 1: 12 steps
        assertEquals(12, avatar.pathIndex);
    }

    @Test
    public void straightWhenOpen() {
        walkTo(0, 4);
        assertEquals(4, avatar.pathIndex);
    }

    @Test
    public void noPathPastAClosedWall() {
        // Tile 22, row 4 column 2, closes the only gap.
        Board.tiles[22] = 0;
        Board.pathDirection = 0;
        walkTo(4, 0);
        assertEquals(0, avatar.pathIndex);
        // With no path, pathIndex stays at 0 and pathDirection becomes -1.
        assertEquals(-1, Board.pathDirection);
    }
}
