/*
 * Drives the title login form through key events against a local server started per test. type()
 * feeds each character as a key code, logIn() fills both fields and submits, pressFire() presses
 * fire and runs one frame, and shown() reads the text of any MessageBox. The helpers are static so
 * other test classes reuse them. The tests check that the form shows, that an empty account is
 * refused before any connection is made, and that a typed account completes the encrypted
 * handshake.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.StandInServer;

public class LoginTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        // Port 0 lets the OS pick a free port, and the client URL is then pointed at it.
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        // Static title and popup state left by an earlier test is reset before showTitle builds
        // the form.
        Session.titleScreen = null;
        Game.popup = null;
        Game.showTitle();
    }

    @After
    public void stop() throws Exception {
        // The client disconnects before the server closes, so the next test's connection starts
        // from nothing.
        Factory.getInstance().disconnect();
        server.close();
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each character's code is sent as the key code, with game action 0.
            Game.onKeyPressed(text.charAt(i), 0);
        }
    }

    // Types the account, moves down to the password, types it and presses fire
    static void logIn(String account, String password) {
        type(account);
        Game.onKeyPressed(-2, Canvas.DOWN);
        type(password);
        pressFire();
    }

    // The text of the message box that shows, if one does
    static String shown() {
        try {
            java.lang.reflect.Field title = MessageBox.class.getDeclaredField("message");
            title.setAccessible(true);
            return Game.popup instanceof MessageBox ? (String) title.get(Game.popup) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void pressFire() {
        Game.onKeyPressed(-5, Canvas.FIRE);
        // Without this frame the press is recorded but no screen handles it.
        Game.update();
    }

    @Test
    public void startShowsTheLoginForm() {
        assertSame(Session.titleScreen, Game.currentScreen);
        assertSame(Session.titleScreen, Game.activeForm);
        // Painting onto an off-screen image of the screen's size only checks that the form draws
        // without throwing.
        Game.paint(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
    }

    @Test
    public void anEmptyAccountShowsTheMessageAndSendsNothing() throws Exception {
        Game.onKeyPressed(-2, Canvas.DOWN);
        type("secret");
        pressFire();
        assertTrue(Game.popup instanceof MessageBox);
        // The wait gives any mistaken connect time to reach the server before the list of logins
        // is checked for emptiness.
        Thread.sleep(300);
        assertTrue(server.logins.isEmpty());
        assertTrue(!Factory.getInstance().isConnected());
    }

    @Test
    public void theTypedAccountLogsInThroughTheHandshake() throws Exception {
        type("alice");
        Game.onKeyPressed(-2, Canvas.DOWN);
        type("pw");
        pressFire();
        assertNull(Game.popup);
        ConnectionTest.waitFor(() -> !server.logins.isEmpty());
        assertEquals("alice", server.logins.get(0));
        // The encrypted flag shows that the handshake finished, not just that the socket opened.
        assertTrue(Factory.getInstance().encrypted);
        assertNotNull(Session.getInstance().account);
    }
}
