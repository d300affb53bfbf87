package unnamed;

import main.GameMidlet;

// Where the farm's parts lie on map 25: the pasture from farmEdge (its third column widens by the spare rows), the field
// of four plot blocks from farmStart (its first column widens by the spare columns), the pens below the pasture, the
// farmer's spot between them. The overlay (map 26) widens as the tiles; 51 marks the cells where plots are found
public class FarmLayout {
    public static int baseColumns = 8;

    // Before the map widens: the parts where map 25 has them, the farmer on his spot
    static void place(FarmScreen farm) {
        FarmScreen.farmEdge = new Bounds(Board.tileSize, Board.tileSize);
        FarmScreen.farmStart = new Bounds(12 * Board.tileSize, Board.tileSize);
        FarmScreen.playerCell = new Bounds(9 * Board.tileSize, 3 * Board.tileSize);
        for (int i = 0; i < farm.plotCells.length; i++) {
            // In tiles, not pixels: the blocks sit at (13,4), (17,4), (13,9), (17,9).
            farm.plotCells[i] = new Bounds(13 + i % 2 * 4, 4 + i / 2 * 5);
        }
        // The farmer stands 12 pixels into his cell.
        GameMidlet.current.x = FarmScreen.playerCell.x + 12;
        GameMidlet.current.y = FarmScreen.playerCell.y + 12;
    }

    // After the tiles widened: what lies right of the pasture moves by its spare rows, the plots also by the field's;
    // the board is the own farm (24) or another's (53), the farmer walks on it
    static void widen(FarmScreen farm, int fieldCols, int pastureCols) {
        short[] cells = new short[Board.tiles.length];
        for (int n = 0, m = 0; n < Board.overlay.length; n++) {
            int col = n % Board.mapWidth;
            // Each cell is copied once, plus fieldCols more in the field's first column and
            // pastureCols more in the pasture's third. cells is sized from Board.tiles, so the
            // tiles must already be widened by the same counts.
            for (int copies = 1 + (col == FarmScreen.farmStart.x / Board.tileSize ? fieldCols : 0) + (col == FarmScreen.farmEdge.x / Board.tileSize + 2 ? pastureCols : 0); copies > 0; copies--) {
                cells[m++] = Board.overlay[n];
            }
        }
        Board.overlay = cells;
        // E.g. a 30-wide map with fieldCols 2 and pastureCols 1 becomes 33 wide.
        Board.mapWidth = (short) (cells.length / Board.rows);
        FarmScreen.farmStart.x += pastureCols * Board.tileSize;
        FarmScreen.playerCell.x += pastureCols * Board.tileSize;
        for (int i = 0; i < farm.plotCells.length; i++) {
            // plotCells are in tiles, so whole columns are added here, while farmStart above adds
            // pixels.
            farm.plotCells[i].x += fieldCols + pastureCols;
        }
        Board.mapId = FarmScreen.farmId == GameMidlet.current.id ? 24 : 53;
        Board.animals.removeAllElements();
        Board.animals.addElement(GameMidlet.current);
    }

    // The plots held and the next one for sale
    static void markPlots(FarmScreen farm) {
        // <= also marks the first plot not held, the one for sale. Each block holds 12 plots: row
        // i%4, column i%12/4, e.g. i 5 is row 1, column 1 of block 0.
        for (int i = 0; i <= FarmScreen.plots.size() && i < farm.plotCells.length * 12; i++) {
            Bounds block = farm.plotCells[i / 12];
            Board.overlay[(block.y + i % 4) * Board.mapWidth + block.x + i % 12 / 4] = 51;
        }
    }
}
