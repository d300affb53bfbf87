package unnamed;

// A table in the room list: its number (-1 a group header, -2 an empty cell) and its stake group
public final class RoomItem {

    public byte kind, rank;

    public RoomItem(byte kind, byte rank) {
        this.kind = kind;
        this.rank = rank;
    }
}
