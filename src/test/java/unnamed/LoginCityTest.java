package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.RawClient;
import standin.StandInServer;

// Login and the city through the game's own classes against the stand-in server
public class LoginCityTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        // The URL takes the port the server reports, not the 0 it was made with.
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        // Static state outlives a test: listener, delegate, player, mode, title form and popup are
        // reset so no earlier login leaks in.
        Factory.getInstance().listener = MessageHandler.getInstance();
        MessageHandler.getInstance().delegate = null;
        GameMidlet.current = null;
        GameMidlet.screenId = 0;
        Session.titleScreen = null;
        Game.popup = null;
        Game.showTitle();
    }

    @After
    public void stop() throws Exception {
        Factory.getInstance().disconnect();
        server.close();
        Board.mapId = ItemRegistry.currentType = -1; // as the farm test leaves them: the next login's city is map 9, no farm
        CityMapScreen.returnMapId = 9;
    }


    // Logs in and enters the city, as the game does (-2, then -32 [9][-1])
    private static int rawLogIn(RawClient client, String account) throws Exception {
        int id = client.logIn(account, "pw");
        client.send(-32, StandInServer.body(o -> {
            o.writeByte(9);
            o.writeInt(-1);
        }));
        // Waiting for 50, the city map's entry, puts the account on the map before the caller goes
        // on.
        client.await(50);
        return id;
    }


    // The refused form stays usable: OK, the password corrected in the same form, then the hub
    @Test
    public void aWrongPasswordShowsTheServersMessageThenTheCorrectedFormLogsIn() throws Exception {
        server.accounts.put("bob", "right");
        LoginTest.logIn("bob", "wrong");
        ConnectionTest.waitFor(() -> StandInServer.WRONG_PASSWORD.equals(LoginTest.shown()));
        // A refused login sets no player and installs no delegate.
        assertNull(GameMidlet.current);
        assertNull(MessageHandler.getInstance().delegate);
        // OK must close the message before the form takes keys again.
        LoginTest.pressFire();
        assertNull(Game.popup);
        // Five presses, one per letter of "wrong", clear the password before "right" is typed into
        // the same form.
        for (int i = 0; i < 5; i++) {
            Game.onKeyPressed(-8, 0);
        }
        LoginTest.type("right");
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
    }

    // The server gone: its message, OK, the title form, and a login to a server that is there again shows the hub with the
    // new session's player (its -4), as the first login does; the old player is returned
    private Avatar dropAndLogInAgain() throws Exception {
        Avatar old = GameMidlet.current;
        Thread.sleep(600); // a drop in the first half second is a failed connect
        server.close();
        ConnectionTest.waitFor(() -> Strings.MSG_RETURN_TITLE.equals(LoginTest.shown()));
        ConnectionTest.waitFor(() -> !Factory.getInstance().running); // the reader thread closes after the message
        LoginTest.pressFire();
        assertNull(Game.popup);
        // OK brings back the same title form, not a new one.
        assertSame(Session.titleScreen, Game.activeForm);
        // A fresh server has a new port, so the URL must change before fire or the login goes to
        // the closed one.
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        // Fire sends the account still typed in the form; nothing is retyped.
        LoginTest.pressFire();
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
        // This server's first login is ida's, so the form kept the account.
        assertEquals("ida", server.logins.get(0));
        // The new session brings its own player object.
        assertNotSame(old, GameMidlet.current);
        return old;
    }

    // Lost in the house, the next session's city is the city's map (not the house's); lost in the farm, the old player
    // is off the farm's board (Board.animals, which the city draws too)
    @Test
    public void aLostConnectionReturnsToAFormThatLogsInAgain() throws Exception {
        LoginTest.logIn("ida", "pw");
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
        // Command 1 in the hub leads to the city.
        RankScreen.getInstance().onCommand(1, -1);
        ConnectionTest.waitFor(() -> Game.currentScreen == CityMapScreen.getInstance());
        // homeAction takes the player into his house, shown by MapEditor.
        CityMapScreen.getInstance().homeAction.execute();
        ConnectionTest.waitFor(() -> Game.currentScreen == MapEditor.instance);
        dropAndLogInAgain();
        RankScreen.getInstance().onCommand(1, -1);
        // After a drop in the house, the new session's city must be map 9 with the player on it.
        ConnectionTest.waitFor(() -> Board.mapId == 9 && Board.objects.contains(GameMidlet.current));
        // Place 25 for the own id leads to FarmScreen, as the wait below shows.
        Navigator.getInstance().openPlace(25, GameMidlet.current.id);
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof FarmScreen && Board.animals.contains(GameMidlet.current));
        // The returned player is the old session's and must be off Board.animals.
        assertFalse(Board.animals.contains(dropAndLogInAgain()));
    }

    @Test
    public void aRightPasswordLoadsTheTypedPlayerAndMode9TheCityHandler() throws Exception {
        LoginTest.logIn("Carol", "pw");
        ConnectionTest.waitFor(() -> GameMidlet.screenId == 9);
        // Mode 9 installs ServerMessageHandler as the delegate.
        assertSame(ServerMessageHandler.instance, MessageHandler.getInstance().delegate);
        assertEquals("Carol", GameMidlet.current.name);
        // Carol is this server's first login, and the id expected is 1.
        assertEquals(1, GameMidlet.current.id);
    }

    // erin is on the map before dave comes (50), frank after (51); frank's move and leaving reach dave's map
    @Test
    public void theOthersAppearMoveAndLeaveOnTheMap() throws Exception {
        RankScreen.hubMode = false; // mode 9 goes to the city, not the hub
        RawClient erin = new RawClient(server.port());
        RawClient frank = new RawClient(server.port());
        // hubMode is put back and both clients closed in finally, even when a wait times out.
        try {
            int erinId = rawLogIn(erin, "erin");
            LoginTest.logIn("dave", "pw");
            // Waiting on erin's name, not only mode 9, makes sure her 50 entry has filled the
            // board.
            ConnectionTest.waitFor(() -> GameMidlet.screenId == 9 && Board.findAvatarById(erinId) != null && "erin".equals(Board.findAvatarById(erinId).name));
            int frankId = rawLogIn(frank, "frank");
            ConnectionTest.waitFor(() -> Board.findAvatarById(frankId) != null);
            Avatar avatar = Board.findAvatarById(frankId);
            assertEquals("frank", avatar.name);
            // frank moves to 300,200.
            frank.send(76, StandInServer.body(o -> {
                o.writeShort(300);
                o.writeShort(200);
                o.writeByte(0);
                o.writeShort(0);
            }));
            ConnectionTest.waitFor(() -> !avatar.moveQueue.isEmpty());
            // The last queued waypoint is the target the move sent.
            Waypoint to = (Waypoint) avatar.moveQueue.lastElement();
            assertEquals(300, to.x);
            assertEquals(200, to.y);
            frank.close();
            // Either the avatar is marked leaving or already gone from the board; both count.
            ConnectionTest.waitFor(() -> avatar.leaving || Board.findAvatarById(frankId) == null);
        } finally {
            RankScreen.hubMode = true;
            erin.close();
            frank.close();
        }
    }

    // The hub's menu leads to the city (-96, then -1 [9]); the own avatar walks right on the map and erin sees it (54)
    @Test
    public void theHubsMenuLeadsToTheCityWhereTheOwnAvatarWalks() throws Exception {
        RawClient erin = new RawClient(server.port());
        try {
            rawLogIn(erin, "erin");
            LoginTest.logIn("gina", "pw");
            ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
            RankScreen.getInstance().onCommand(1, -1);
            // mapWidth > 0 means the map is loaded before keys are sent.
            ConnectionTest.waitFor(() -> Board.objects.contains(GameMidlet.current) && Board.mapWidth > 0);
            Avatar me = GameMidlet.current;
            int x = me.x;
            // Ten frames with RIGHT held and ten after release, so the walk is made and its move
            // (54) sent.
            Game.onKeyPressed(-4, Canvas.RIGHT);
            for (int i = 0; i < 10; i++) {
                Game.update();
            }
            Game.onKeyReleased(-4, Canvas.RIGHT);
            for (int i = 0; i < 10; i++) {
                Game.update();
            }
            assertTrue(me.x > x);
            // erin's 54 carries the mover's id, then an x past the start.
            java.io.DataInputStream move = erin.await(54);
            assertEquals(me.id, move.readInt());
            assertTrue(move.readShort() > x);
        } finally {
            RankScreen.hubMode = true;
            erin.close();
        }
    }
}
