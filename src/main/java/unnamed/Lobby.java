package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The room of the four-player dice board game: keeps what PacketDispatcher hands it and draws it under the seats
public final class Lobby extends WorldScreen {

    // The table's keys (ready, or start for the owner) while no round runs, as Tien Len and the gem duel have them
    public void onTick() {
        // super.onTick goes first, so a screen asked for shows before the table's keys are set.
        // Those keys are set only between rounds.
        super.onTick();
        if (!inGame && !finished) {
            updateMenuState();
        }
    }

    public static Lobby instance;

    /**
     * One score per seat of four, and up to 12 dice; -1 ends the dice.
     */
    private int[] scores = new int[4], dice = new int[12];
    /**
     * Each player has up to 11 cells; -1 ends a row early.
     */
    private int[][] boards = new int[4][11];
    /**
     * -1 means none: no turn, no host, no cell, no piece.
     */
    private int turn = -1, leader = -1, diceTotal, status, seconds, lastCell = -1, captured = -1;

    public static Lobby getInstance() {
        if (instance == null) {
            instance = new Lobby();
        }
        return instance;
    }

    // 20: a round starts with the pieces, the host and the laps to run
    public void onRoundStart(byte count, Vector pieces, int hostId, int laps) {
        leader = hostId;
        // The laps are kept in seconds and shown as that number until a countdown replaces it.
        seconds = laps;
        WorldScreen.inGame = true;
        WorldScreen.finished = false;
        layoutPlayers();
    }

    // 21: a player's piece moved to a cell
    public void onMove(int playerId, int role, byte division, byte cell) {
        // Division -1 clears the last cell.
        lastCell = division == -1 ? -1 : cell;
    }

    // 49: whose turn it is
    public void onTurn(int playerId, int leaderId) {
        turn = playerId;
        leader = leaderId;
        // startTime marks the start of this turn.
        startTime = System.currentTimeMillis();
    }

    // 51: the scores and each player's cells
    public void onScores(int[] playerScores, int[][] cells) {
        // The arrays are kept as sent. They need at least maxPlayers rows, and boards rows are
        // read up to 11.
        scores = playerScores;
        boards = cells;
    }

    // 62: the whole table again
    public void onStateLoaded(byte count, int type, int restricted, int[][] cells, int[][] seatCells, int flags) {
        boards = cells;
        status = flags;
        WorldScreen.inGame = true;
    }

    // 63: a piece was sent home
    public void onCapture(byte piece) {
        captured = piece;
    }

    // 64: a piece changed cell
    public void onCellChange(boolean home, byte slot, int playerId, byte cell) {
        // A piece sent home shows its slot; otherwise it shows the cell.
        lastCell = home ? slot : cell;
    }

    // 65: the dice
    public void onDice(boolean rolled, int[] values, boolean used, int total) {
        diceTotal = total;
        // The total always changes, but the dice change only on a roll, so the last roll stays
        // shown.
        if (rolled) {
            dice = values;
        }
    }

    public void onReadyChanged(boolean ready, byte playerId) {
        setPlayerReady(playerId, ready);
    }

    public void onStatusChanged(byte value) {
        status = value;
    }

    public void onCountdown(int value) {
        seconds = value;
    }

    // 70: the round is over; the last scores stay shown
    public void onRoundOver() {
        WorldScreen.inGame = false;
        WorldScreen.finished = true;
        // turn -1 marks no row with "> ".
        turn = -1;
    }

    public void paint(Graphics g) {
        paintBoard(g);
        paintPlayers(g);
        if (WorldScreen.inGame || WorldScreen.finished) {
            int y = Game.centerY - 3 * Game.font.getHeight();
            // players, scores and boards must each have at least maxPlayers entries.
            for (int i = 0; i < maxPlayers; i++, y += Game.font.getHeight()) {
                Avatar p = (Avatar) players.elementAt(i);
                StringBuffer row = new StringBuffer(p.id == turn ? "> " : "").append(p.text).append(": ").append(scores[i]);
                // The j < 11 test comes first, so a full row stops without reading past its 11
                // cells.
                for (int j = 0; j < 11 && boards[i][j] != -1; j++) {
                    row.append(' ').append(boards[i][j]);
                }
                Game.font.drawText(g, row.toString(), Game.centerX, y, 2);
            }
            // A total of 7 with dice 3 and 4, then -1, reads "7 : 3 4".
            StringBuffer roll = new StringBuffer().append(diceTotal).append(" :");
            for (int j = 0; j < dice.length && dice[j] != -1; j++) {
                roll.append(' ').append(dice[j]);
            }
            // y has already moved past the last player, so this row goes right under the scores.
            Game.font.drawText(g, roll.toString(), Game.centerX, y, 2);
            // the host, the status, the seconds left, the last cell moved to and the piece sent home
            Avatar host = findPlayer(leader);
            Game.font.drawText(g, new StringBuffer(host == null ? "" : host.text).append(' ').append(status).append(' ').append(seconds)
                    .append("s ").append(lastCell).append(' ').append(captured).toString(), Game.centerX, y + Game.font.getHeight(), 2);
        }
        // The base paint comes last and draws over the table.
        super.paint(g);
    }
}
