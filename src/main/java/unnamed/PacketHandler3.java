package unnamed;

/**
 * Handles mini-game packets from the server and passes them to the running game.
 */
public final class PacketHandler3 implements Listener 
{

    public static PacketHandler3 instance;

    public void handlePacket(Packet packet) {
        onPacket(packet);
    }

    public void onPacket(Packet packet)
    {
    	 try {
    	 boolean checkPacket = CardRules.check(packet.getReader().readByte(), packet.getReader().readByte());

            if (checkPacket) {
                switch (packet.type) {
                    case 20:
                    	byte value = packet.getReader().readByte();
                        MiniGame.instance.currentPlayer = value;
                        MiniGame.instance.onTurn((byte) value);
                        return;
                    case 21:
                        int type = (int) ((byte) packet.getReader().readByte());
                        if (type == -1) {
                        	MiniGame.instance.finish();
                        	MiniGame.instance.running = false;
                            return;
                        } else if (type != -1) {
                        	
                            for (int i = 0; i < 6; i++) {
                            	MiniGame.instance.board[type][i] = packet.getReader().readByte();
                            }
                            MiniGame.instance.onPlayerUpdate((byte) type);
                            return;
                        }
                        return;
                    case 37:
                        byte[] values = new byte[3];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = packet.getReader().readByte();
                        }
                        MiniGame.instance.onDice(values);
                        CardRules.refresh();
                        return;
                    case 49:
                      return;
                    case 51:
                    	int[] scores = new int[CardRules.players.size()];
                        for (int i = 0; i < scores.length; i++) {
                            scores[i] = packet.getReader().readInt();
                        }
                        MiniGame.instance.onScores(scores);
                        break;
                   
                    case 60:
                    		byte first = packet.getReader().readByte();
                            byte second = packet.getReader().readByte();
                            int amount = packet.getReader().readInt();
                        MiniGame.instance.onReward(first, second, amount);
                        break;
                    case 62:
                    	byte player = packet.getReader().readByte();
                        MiniGame.instance.currentPlayer = player;
                        for (int aInt = 0; aInt < CardRules.players.size(); aInt++) {                           
                            for (int bInt = 0; bInt < 6; bInt++) {
                            	MiniGame.instance.board[aInt][bInt] = packet.getReader().readByte();
                            }
                        }
                        MiniGame.instance.onStateLoaded();
                       break;
                    case 65:
                    	byte row = packet.getReader().readByte();
                        byte from = packet.getReader().readByte();
                        byte to = packet.getReader().readByte();
                        byte count = packet.getReader().readByte();
                        if (from == to || count <= 0) {
                            break;
                        }
                        MiniGame.instance.board[row][to] = count;
                        MiniGame.instance.onMove(row, from, to);
                        break;
                    case 100:
                    	byte result = packet.getReader().readByte();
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
