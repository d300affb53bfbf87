package unnamed;

// The city map screen
public class CityMapScreen extends BaseScreen implements Drawable {

    private static CityMapScreen instance;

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
}
