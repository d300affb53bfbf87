package unnamed;

// A table in the room list: its number (-1 a group header, -2 an empty cell) and its stake group
public final class RoomItem {

    /**
     * Both values are bytes, so table numbers above 127 do not fit as positives.
     */
    public byte table, stakeGroup;

    public RoomItem(byte table, byte stakeGroup) {
        this.table = table;
        this.stakeGroup = stakeGroup;
    }
}
