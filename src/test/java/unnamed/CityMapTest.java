package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.GameMidlet;

// Characters the server adds, moves and removes on the city map
public class CityMapTest {

    private static Avatar avatar(int id) {
        Avatar a = new Avatar();
        ((MovingSprite2) a).level = id;
        return a;
    }

    @Test
    public void relayedMovesQueueOnTheOtherAvatarOnly() throws Exception {
        Device.init();
        Board.objects.removeAllElements();
        GameMidlet.current = avatar(1);
        Board.registerAvatar(GameMidlet.current);
        Avatar other = avatar(2);
        CityMapScreen.addCharacter(other);
        CityMapScreen.getInstance().moveCharacter(2, (short) 50, (short) 60, (byte) 2, (short) 0);
        CityMapScreen.getInstance().moveCharacter(1, (short) 5, (short) 6, (byte) 0, (short) 0);
        assertEquals(1, other.moveQueue.size());
        Bounds b = (Bounds) other.moveQueue.elementAt(0);
        assertEquals(50, b.x);
        assertEquals(60, b.y);
        assertEquals(2, b.value);
        assertEquals(0, GameMidlet.current.moveQueue.size());
    }

    @Test
    public void aCharacterAddedTwiceIsOnTheMapOnceAndLeavesWhenRemoved() throws Exception {
        Device.init();
        Board.objects.removeAllElements();
        GameMidlet.current = avatar(1);
        CityMapScreen.addCharacter(avatar(7));
        Avatar again = avatar(7);
        CityMapScreen.addCharacter(again);
        assertEquals(1, Board.objects.size());
        assertSame(again, Board.findAvatarById(7));
        CityMapScreen.removeCharacter(7);
        assertTrue(again.leaving);
        again.updateEffect();
        assertNull(Board.findAvatarById(7));
    }
}
