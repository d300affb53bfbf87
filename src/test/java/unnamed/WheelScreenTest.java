package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import main.GameMidlet;

// The lucky wheel's prizes (-64) of another player go to that player's avatar: points to rank, xp to experience, coins to xu
public class WheelScreenTest {

    private static ResultEntry prize(int kind) {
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
        ((MovingSprite2) me).level = 1;
        ((MovingSprite2) other).level = 7;
        GameMidlet.current = me;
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
        assertEquals(0, me.stats[2]);
    }
}
