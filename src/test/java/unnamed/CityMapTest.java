package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.Game;
import main.GameMidlet;

// Characters the server adds, moves and removes on the city map; the world map follows the finger
public class CityMapTest {

    private static Avatar avatar(int id) {
        Avatar a = new Avatar();
        a.id = id;
        return a;
    }

    @Test
    public void relayedMovesQueueOnTheOtherAvatarOnly() throws Exception {
        Device.init();
        Board.objects.removeAllElements();
        // The own avatar is on the board too, so a relayed move carrying its id (1) has something
        // to match, and it must still queue nothing.
        GameMidlet.current = avatar(1);
        Board.registerAvatar(GameMidlet.current);
        Avatar other = avatar(2);
        CityMapScreen.addCharacter(other);
        // The move is queued as a Bounds holding x, y and the byte as value; it is not applied at
        // once.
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
        // Two different instances with the same id: the second replaces the first, leaving one
        // object, and that object is the newer one.
        CityMapScreen.addCharacter(avatar(7));
        Avatar again = avatar(7);
        CityMapScreen.addCharacter(again);
        assertEquals(1, Board.objects.size());
        assertSame(again, Board.findAvatarById(7));
        // Removal only marks the avatar as leaving; it stays findable until its next updateEffect.
        CityMapScreen.removeCharacter(7);
        assertTrue(again.leaving);
        again.updateEffect();
        assertNull(Board.findAvatarById(7));
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++)
            Game.update();
    }

    @Test
    public void theWorldMapCoastsAlongASwipeAndCentresWhereTapped() throws Exception {
        Device.init();
        MapScreen map = MapScreen.getInstance();
        Vector pins = new Vector();
        for (int i = 0; i < 8; i++) { // the places, all at the top middle (the tutorial's intro picks some)
            MapPin pin = new MapPin();
            pin.x = 17;
            pin.y = 2;
            pins.addElement(pin);
        }
        // 34 by 12 tiles of 24: wider than the screen
        map.setData(new FrameSprite(Image.createImage(48, 24), 24, 24), new byte[34 * 12], pins, 24, map.rootAction);
        // Tutorial and popup are cleared after show(), so the pointer events below reach the map
        // and not a panel.
        map.show();
        Game.tutorial = null;
        Game.popup = null;
        // Sixty frames let the opening scroll settle, so x is the resting value both checks
        // compare against.
        frames(60);
        int x = MapScreen.scrollX;
        // a quick swipe down: the view does not coast sideways
        Game.onPointerPressed(Game.centerX, Game.centerY - 50);
        frames(3);
        Game.onPointerDragged(Game.centerX, Game.centerY + 50);
        Game.onPointerReleased(Game.centerX, Game.centerY + 50);
        frames(60);
        assertEquals(x, MapScreen.scrollX);
        // a tap in the screen's middle column, below the pins: the view stays where it is sideways
        Game.onPointerPressed(Game.centerX, Game.centerY + 60);
        frames(1);
        Game.onPointerReleased(Game.centerX, Game.centerY + 60);
        frames(60);
        assertEquals(x, MapScreen.scrollX);
    }
}
