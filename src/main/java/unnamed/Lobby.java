package unnamed;

// The room of the four-player dice board game
public final class Lobby extends WorldScreen {

    public static Lobby instance;
}
