package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Avatar;
import unnamed.Factory;
import unnamed.LinkAction;
import unnamed.MessageHandler;
import unnamed.TradeInfo;

// The MIDlet that MicroEmulator starts: it creates the canvas, shows the title and runs the loop
public class GameMidlet extends MIDlet {
    // The numbers the inventory shows: the player's stats while it is open
    public static unnamed.PlayerStats playerStats = new unnamed.PlayerStats();
    // The account of the player: name, money and status (the top-up screen shows it)
    public static unnamed.GameState user = new unnamed.GameState();
    // Sends text as an SMS to address (a server action's third kind)
    public static void launch(String address, String text) {
        // The SMS goes on its own thread, so the caller does not wait for it.
        new Thread(new SmsSender(address, text)).start();
    }
    public static void openUrl(String url) {
        new LinkAction(url).execute();
    }
    // The local player
    public static Avatar current;

    // The names of the text resources: the key of the map names and the labels file
    public static String assetKey, labelFile;

    // The local player's attributes
    public static TradeInfo stats = new TradeInfo();

    // The server the player is on: its number and its name
    public static byte serverIndex;

    public static String serverLabel;

    public static GameMidlet midlet;

    // The time left of the move between maps
    public short timeLeft;

    public static MainCanvas canvas;

    // 9 = city
    public static int screenId;

    // The server's address, "socket://host:port": the JAD's Game-Server, else -Dgame.server, else this machine
    public static String serverUrl;

    protected void startApp() {
        // startApp can run again after a pause; the setup is done only the first time.
        if (canvas == null) {
            midlet = this;
            // The server address is taken from the JAD first, then the system property, then the
            // local default.
            serverUrl = getAppProperty("Game-Server");
            if (serverUrl == null) {
                serverUrl = System.getProperty("game.server");
            }
            if (serverUrl == null) {
                serverUrl = "socket://localhost:19128";
            }
            canvas = new MainCanvas();
            Game.init(canvas);
            // Server messages are routed to MessageHandler before any screen can connect.
            Factory.getInstance().listener = MessageHandler.getInstance();
            Game.showTitle();
            Display.getDisplay(this).setCurrent(canvas);
            // The loop starts only once the canvas is the current display.
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The loop ends after the frame it is running.
        MainCanvas.running = false;
        Factory.getInstance().disconnect();
    }
}
