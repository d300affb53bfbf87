package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The room of the dice game: six cells a player and three dice; keeps what PacketHandler3 hands it and draws it
public final class MiniGame extends WorldScreen {

    // The table's keys (ready, or start for the owner) while no round runs, as Tien Len and the gem duel have them
    public void onTick() {
        super.onTick();
        if (!inGame && !finished) {
            updateMenuState();
        }
    }

    public static final MiniGame instance = new MiniGame();

    public byte[][] board;
    public byte currentPlayer;
    public boolean running;
    private byte[] dice = new byte[3];
    private int[] scores;
    private int lastRow = -1, result = -1;

    public void initRoom(byte room, byte table, int owner, int stake, Vector seats) {
        super.initRoom(room, table, owner, stake, seats);
        CardRules.players = players;
        board = new byte[maxPlayers][6];
        scores = new int[maxPlayers];
    }

    // 20: the player whose turn it is
    public void onTurn(byte player) {
        running = true;
        WorldScreen.inGame = true;
        startTime = System.currentTimeMillis();
    }

    // 21: a row changed
    public void onPlayerUpdate(byte row) {
        lastRow = row;
    }

    public void onDice(byte[] values) {
        dice = values;
    }

    public void onMove(byte row, byte from, byte to) {
        board[row][from] = 0;
        lastRow = row;
    }

    public void onScores(int[] values) {
        scores = values;
        for (int i = 0; i < values.length; i++) {
            ((Avatar) CardRules.players.elementAt(i)).setScore(values[i]);
        }
    }

    // 60: a player won an amount on two faces
    public void onReward(byte player, byte face, int amount) {
        Avatar p = (Avatar) CardRules.players.elementAt(player);
        Game.showDelta(amount, p.x, p.y, 30);
    }

    // 62: the whole table again
    public void onStateLoaded() {
        running = true;
        WorldScreen.inGame = true;
    }

    // 21 [-1]: the round is over
    public void finish() {
        WorldScreen.inGame = false;
        WorldScreen.finished = true;
    }

    // 100: the winning row
    public void onResult(byte row) {
        result = row;
        finish();
    }

    public void paint(Graphics g) {
        paintBoard(g);
        paintPlayers(g);
        if (board != null && (WorldScreen.inGame || WorldScreen.finished)) {
            int y = Game.centerY - 3 * Game.font.getHeight();
            for (int i = 0; i < board.length; i++, y += Game.font.getHeight()) {
                StringBuffer row = new StringBuffer(i == currentPlayer ? "> " : i == result ? "* " : i == lastRow ? "+ " : "");
                row.append(((Avatar) players.elementAt(i)).text).append(": ").append(scores[i]);
                for (int j = 0; j < 6; j++) {
                    row.append(' ').append(board[i][j]);
                }
                Game.font.drawText(g, row.toString(), Game.centerX, y, 2);
            }
            Game.font.drawText(g, new StringBuffer().append(dice[0]).append(' ').append(dice[1]).append(' ').append(dice[2]).toString(), Game.centerX, y, 2);
        }
        super.paint(g);
    }
}
