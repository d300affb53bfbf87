/*
 * Checks that WheelScreen.onSpin writes prize values to the avatar whose id it is given. It also
 * checks that painting the wheel after show puts the hub colour at the exact screen centre.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.Game;
import main.GameMidlet;

// The lucky wheel's prizes (-64) of another player go to that player's avatar: points to rank, xp to experience, coins to xu;
// the wheel turns round the screen's middle
public class WheelScreenTest {

    private static ResultEntry prize(int kind) {
        // Amount, points and bonus are all different, so each assert shows which prize value
        // reached which avatar field.
        ResultEntry e = new ResultEntry();
        e.kind = (byte) kind;
        e.amount = 30;
        e.points = 50;
        e.bonus = 40;
        return e;
    }

    @Test
    public void prizesOfAnotherPlayerGoToHisAvatar() throws Exception {
        Device.init();
        Avatar me = new Avatar(), other = new Avatar();
        me.id = 1;
        other.id = 7;
        GameMidlet.current = me;
        // onSpin finds player 7 among Board.objects. The finally block removes him so later tests
        // do not see him.
        Board.objects.addElement(other);
        Vector prizes = new Vector();
        prizes.addElement(prize(2));
        prizes.addElement(prize(3));
        prizes.addElement(prize(4));
        try {
            WheelScreen.getInstance().onSpin(7, 0, prizes);
        } finally {
            Board.objects.removeElement(other);
        }
        assertEquals(30, other.stats[0]);
        assertEquals(50, other.experience);
        assertEquals(40, other.stats[2]);
        // The local player's stats stay at zero, so the prizes went only to the spinning player.
        assertEquals(0, me.stats[2]);
    }

    @Test
    public void theWheelsHubIsInTheScreensMiddle() throws Exception {
        Device.init();
        GameMidlet.current = new Avatar();
        WheelScreen.getInstance().show(CityMapScreen.getInstance(), (short) 1);
        Image screen = Image.createImage(Game.screenWidth, Game.screenHeight);
        WheelScreen.getInstance().paint(screen.getGraphics());
        int[] hub = new int[1];
        // Samples the single pixel at the centre of the screen-sized image.
        screen.getRGB(hub, 0, 1, Game.screenWidth / 2, Game.screenHeight / 2, 1, 1);
        // Masks off the alpha byte so only the RGB colour is compared.
        assertEquals(14483456, hub[0] & 0xffffff);
    }
}
