/*
 * Steps TutorialScreen through its intro and checks which map entry it highlights and when its
 * static active flag turns off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.Game;

public class TutorialTest {

    @Test
    public void nextWalksEachPageThenBackHandsTheKeysBack() throws Exception {
        Device.init();
        // Map 0 and a reset static state give each new TutorialScreen a known starting point.
        Board.mapId = 0;
        TutorialScreen.reset();
        TutorialScreen tutorial = new TutorialScreen();
        Game.tutorial = tutorial;

        tutorial.nextIntro();
        assertEquals(3, MapScreen.getInstance().selectedIndex);
        assertTrue(TutorialScreen.active);
        // The first OK keeps the tutorial running, and only the second one ends it.
        tutorial.okTarget.execute();
        assertTrue(TutorialScreen.active);
        tutorial.okTarget.execute();
        assertFalse(TutorialScreen.active);

        // A second tutorial starts on map entry 7. There, back ends it at once, without walking
        // the pages.
        tutorial = new TutorialScreen();
        Game.tutorial = tutorial;
        tutorial.nextIntro();
        assertEquals(7, MapScreen.getInstance().selectedIndex);
        assertTrue(TutorialScreen.active);
        tutorial.backTarget.execute();
        assertFalse(TutorialScreen.active);
    }
}
