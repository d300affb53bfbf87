/*
 * Routes mini-game packets to MiniGame.instance. Each packet begins with two bytes that
 * WorldScreen.isMatch must accept, or the packet is dropped. The payload after them is read by
 * type, and each read continues from where the last one stopped. Any exception is printed and
 * swallowed, so values stored before a short payload failed stay applied.
 */
package unnamed;

import main.Game;

/**
 * Handles mini-game packets from the server and passes them to the running game.
 */
public final class PacketHandler3 implements Listener 
{

    public static PacketHandler3 instance;

    public void handlePacket(Packet packet)
    {
    	 try {
            if (WorldScreen.isMatch(packet.input().readByte(), packet.input().readByte())) {
                switch (packet.type) {
                    case 20:
                    	// Type 20: one byte naming whose turn it is, stored before onTurn sees it.
                    	byte turn = packet.input().readByte();
                        MiniGame.instance.currentPlayer = turn;
                        MiniGame.instance.onTurn(turn);
                        return;
                    case 21:
                        int changedRow = packet.input().readByte();
                        // Type 21: row -1 ends the game. Any other row is followed by its 6 cell
                        // bytes, which replace that board row before onPlayerUpdate runs.
                        if (changedRow == -1) {
                        	MiniGame.instance.finish();
                        	MiniGame.instance.running = false;
                            return;
                        } else if (changedRow != -1) {
                        	
                            for (int i = 0; i < 6; i++) {
                            	MiniGame.instance.board[changedRow][i] = packet.input().readByte();
                            }
                            MiniGame.instance.onPlayerUpdate((byte) changedRow);
                            return;
                        }
                        return;
                    case 37:
                        // Type 37: three dice bytes; the display is refreshed after onDice.
                        byte[] values = new byte[3];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = packet.input().readByte();
                        }
                        MiniGame.instance.onDice(values);
                        Game.display.refresh();
                        return;
                    case 49:
                      // Type 49 is accepted and ignored.
                      return;
                    case 51:
                    	// Type 51: one int for each player in CardRules.players, so the payload
                    	// length has to match that count.
                    	int[] scores = new int[CardRules.players.size()];
                        for (int i = 0; i < scores.length; i++) {
                            scores[i] = packet.input().readInt();
                        }
                        MiniGame.instance.onScores(scores);
                        break;
                   
                    case 60:
                    		// Type 60: winner and face bytes, then an int amount.
                    		byte winner = packet.input().readByte();
                            byte face = packet.input().readByte();
                            int amount = packet.input().readInt();
                        MiniGame.instance.onReward(winner, face, amount);
                        break;
                    case 62:
                    	// Type 62: the full state. It gives the current player, then 6 bytes per
                    	// seat for each player in CardRules.players, before onStateLoaded runs.
                    	byte player = packet.input().readByte();
                        MiniGame.instance.currentPlayer = player;
                        for (int seat = 0; seat < CardRules.players.size(); seat++) {                           
                            for (int cell = 0; cell < 6; cell++) {
                            	MiniGame.instance.board[seat][cell] = packet.input().readByte();
                            }
                        }
                        MiniGame.instance.onStateLoaded();
                       break;
                    case 65:
                    	byte row = packet.input().readByte();
                        byte from = packet.input().readByte();
                        byte to = packet.input().readByte();
                        byte count = packet.input().readByte();
                        // Type 65: a move within one row. A move onto its own cell, or a zero or
                        // negative count, is ignored; otherwise only the destination cell takes
                        // the count before onMove runs.
                        if (from == to || count <= 0) {
                            break;
                        }
                        MiniGame.instance.board[row][to] = count;
                        MiniGame.instance.onMove(row, from, to);
                        break;
                    case 100:
                    	byte result = packet.input().readByte();
                        MiniGame.instance.onResult(result);
                        break;
                }
            } else {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
