package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.Game;

public class AnimalTest {

    // An animal given an item stands still while it eats, and moves on once the pause is over
    @Test
    public void pausedAnimalWaitsThenResumes() throws Exception {
        Device.init();
        Animal a = new Animal();
        a.paused = true;
        // Paused just now: the update must keep the pause and leave the frame alone.
        a.pausedAt = Game.getTime();
        a.frameIndex = 3;
        a.updateEffect();
        assertTrue(a.paused);
        assertEquals(3, a.frameIndex);
        // 11 time units back is past the pause, so the next update ends it.
        a.pausedAt = Game.getTime() - 11;
        a.updateEffect();
        assertFalse(a.paused);
    }

    // A spawned animal stands on a spot of the pasture where it can walk (the top row's first two cells here: the others
    // are the field or not walkable), with its walk reset there
    @Test
    public void spawnStandsInsideTheFarm() throws Exception {
        Device.init();
        // A 5x4 map where only the top row's first four cells are tile 80.
        Board.mapWidth = 5;
        Board.rows = 4;
        Board.tiles = new short[20];
        Board.tiles[0] = Board.tiles[1] = Board.tiles[2] = Board.tiles[3] = 80;
        // The field starts at x = 48 (two 24 px cells), so only cells 0 and 1 of the top row are
        // left for the pasture.
        FarmScreen.farmStart = new Bounds(2 * 24, 0);
        Animal a = new Animal();
        // A walking state here must come back as 0 after spawn.
        a.state = 1;
        a.spawn();
        assertEquals(0, a.state);
        assertTrue(a.x >= 0 && a.x < 2 * 24 && a.y >= 0 && a.y < 24);
        assertEquals(a.x, a.targetX);
        assertEquals(a.y, a.targetY);
    }

    // Walking to a target straight below moves the animal down only
    @Test
    public void walksTowardTarget() throws Exception {
        Device.init();
        Board.mapWidth = 20;
        Board.rows = 20;
        Board.tiles = new short[400];
        for (int i = 0; i < 400; i++) {
            Board.tiles[i] = 80;
        }
        Animal a = new Animal();
        a.x = 100;
        a.y = 100;
        // Resets the walk before a target is set, so no walk from before carries over.
        a.resetMovement();
        a.target = new Waypoint(100, 160);
        // The distance has to be known before the first step.
        a.updateTargetDistance();
        a.state = 1;
        // Five steps stay short of the 60 px to the target; the asserts allow anything up to it.
        for (int i = 0; i < 5; i++) {
            a.moveTowardTarget();
        }
        assertEquals(100, a.x);
        assertTrue(a.y > 100 && a.y <= 160);
    }
}
