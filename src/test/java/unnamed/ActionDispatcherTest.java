package unnamed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import standin.StandInServer;

// ActionDispatcher, in its own JVM (the house it opens stays with the game's statics)
public class ActionDispatcherTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        Device.init();
        // Port 0 takes any free port; server.port() gives the one actually used.
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        // Map 9 is the city.
        CityMapScreen.returnMapId = 9;
        Game.showTitle();
    }

    @After
    public void stop() throws Exception {
        // Disconnects before the server closes, so the next test starts without a connection.
        Factory.getInstance().disconnect();
        server.close();
    }

    // ActionDispatcher: a screen id asks the server for that screen (-31 [id]: the own id is the house)
    @Test
    public void anActionDispatcherOpensTheScreenById() throws Exception {
        CityChatTest.enterCity("mai");
        ActionData data = new ActionData();
        // The player's own id stands for the house.
        data.screenId = GameMidlet.current.id;
        // Cleared so the wait below can only pass on the screen this dispatch opens.
        Game.currentScreen = null;
        new ActionDispatcher(data).execute();
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof MapEditor);
    }
}
