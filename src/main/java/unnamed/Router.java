package unnamed;

// The room screen that opens when a table of the chosen game is joined
public final class Router {
    // The hub of the room packets, where Tien Len registers its listener
    public static final EventHub instance = EventHub.hub;

    public static WorldScreen currentRoom;
}
