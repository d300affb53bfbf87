package unnamed;

// A grid cell: column, row and a value (item id, height...)
public final class Cell {
    public short col, row, value;
    public byte kind;

    public Cell() {
    }

    public Cell(int col, int row) {
        this.col = (short) col;
        this.row = (short) row;
    }

    public Cell(int col, int row, int value) {
        this(col, row);
        this.value = (short) value;
    }
}
