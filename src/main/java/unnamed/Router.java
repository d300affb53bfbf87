package unnamed;

// The room screen that opens when a table of the chosen game is joined
public final class Router {
    /**
     * There is one room for the whole program. Joining another table replaces it.
     */
    public static WorldScreen currentRoom;
}
