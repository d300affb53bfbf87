package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

// The city map screen
public class CityMapScreen extends GameScreen implements Drawable {
    // The game the hub chose (0-3)
    public static byte actionCode;
    public static int groomId = -1, brideId = -1;
    public static boolean weddingInProgress, mapLoaded, useAltScore;
    public static String mapName;
    public static Image cursorIcon;
    // The guide character of the help panels
    public static Avatar guide;
    public static MovingSprite2 selectedCharacter;
    // Menu entries: the chat bar (keypad phones), home
    public Action actionItem = new Action(Strings.CHAT_TITLE, 2, this), homeAction = new Action(Strings.MENU_HOME, 1, this);

    private static CityMapScreen instance;

    static {
        try {
            cursorIcon = Image.createImage("/cursor.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CityMapScreen getInstance() {
        if (instance == null) {
            instance = new CityMapScreen();
        }
        return instance;
    }

    // A line typed in the chat bar goes to the others on the map
    public void onInput(String text) {
        Server.getInstance().sendChat(text);
    }

    public void onNavigate(int kind) {
        if (kind == 1) {
            openHome();
        } else {
            InputScreen.getInstance().listener = this;
            InputScreen.active = true;
        }
    }

    // Back to the game hub
    public void leave() {
        RankScreen.needsRefresh = true;
        Navigator.getInstance().goTo(9);
    }

    public void openHome() {
        Navigator.getInstance().openScreen(((MovingSprite2) GameMidlet.current).level);
    }

    public void showGuide() {
        Navigator.getInstance().navigateTo((byte) 3, null);
    }

    // 76 [x][y][facing][climb]: where the player now stands
    public static void onCharMoved(int x, int y, byte facing, int climbY) {
        Server s = Server.getInstance();
        s.open((byte) 76);
        s.writeShort2(x);
        s.writeShort2(y);
        s.writeByte2(facing);
        s.writeShort2(climbY);
        s.saveAndClose();
    }

    public static void refreshCurrent() {
        Avatar p = GameMidlet.current;
        onCharMoved(p.x, p.y, p.facing, p.climbY);
    }

    // 55 [state]: the player sits (2), lies (4) or acts with another (8, 9)
    public static void enterScene(byte state) {
        send((byte) 55, state);
    }

    // -78 [choice]: the answer to an item choice
    public static void sendChoice(byte choice) {
        send((byte) -78, choice);
    }

    private static void send(byte type, int value) {
        Server s = Server.getInstance();
        s.open(type);
        s.writeByte2(value);
        s.saveAndClose();
    }

    // 58 [id]: asks that avatar to meet
    public static void notifyMeeting(Avatar target) {
        sendId((byte) 58, target);
    }

    // -103 [id]: asks for that avatar's look again
    public static void syncItemSlot(Avatar target) {
        sendId((byte) -103, target);
    }

    private static void sendId(byte type, Avatar target) {
        Server s = Server.getInstance();
        s.open(type);
        s.writeInt2(((MovingSprite2) target).level);
        s.saveAndClose();
    }
}
