package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {

    // A step along the angle atan2 gives (screen y down, as the sprites use it) lands on the target in every quadrant
    @Test
    public void stepAlongHeadingReachesTarget() {
        // The pairs cover all four quadrants, both axes and the near-flat 1000,-1.
        int[][] d = {{30, 40}, {-30, 40}, {-30, -40}, {30, -40}, {50, 0}, {0, -50}, {1000, -1}};
        for (int i = 0; i < d.length; i++) {
            int a = MathUtil.atan2(d[i][0], -d[i][1]);
            int n = MathUtil.distance(0, 0, d[i][0], d[i][1]);
            // The shift by 10 undoes the 1024 scale of cos and sin: for 30,40, n is 50 and sx
            // comes back near 30.
            int sx = n * MathUtil.cos(a) >> 10;
            int sy = -(n * MathUtil.sin(a)) >> 10;
            // Rounding may leave the step up to 2 off.
            assertTrue(MathUtil.distance(sx, sy, d[i][0], d[i][1]) <= 2);
        }
    }

    // randomRange picks one of its two values (a facing, a sign), never one between
    @Test
    public void randomRangeGivesOneOfTheTwo() {
        for (int i = 0; i < 100; i++) {
            int v = MathUtil.randomRange(-1, 1);
            assertTrue(v == -1 || v == 1);
        }
    }
}
