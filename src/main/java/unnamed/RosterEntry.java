package unnamed;

// An entry of the player's lists (moves, gifts, roster): id, name, value and state
public class RosterEntry {
    public short id;
    public String name;
    public byte state;
    public short value;
}
