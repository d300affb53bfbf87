/*
 * Decodes incoming game packets and forwards them to the Lobby. register() sets world and shop
 * defaults and installs the single shared instance as the event hub's listener. handlePacket()
 * first reads two bytes, drops the packet if WorldScreen.isMatch rejects them, then parses the
 * body by packet type. Most types close any open dialog before calling the Lobby. A read failure
 * is caught and printed, so a truncated packet stops part-way and never reaches its Lobby call.
 */
package unnamed;

import java.util.Vector;
import main.Game;

public final class PacketDispatcher extends PacketSender implements Listener {
  private static PacketDispatcher instance = new PacketDispatcher();

  public static void register() {
    WorldScreen.maxPlayers = 4;
    Shop.mode = Shop.defaultMode;
    RoomMenu.setRoomTitle(1, Lobby.getInstance());
    EventHub.hub.listener = instance;
  }

  public void handlePacket(Packet packet) {
    try {
      // Both bytes are consumed here, so every case below starts reading after them.
      if(!WorldScreen.isMatch(packet.input().readByte(), packet.input().readByte()))
        return;
      switch(packet.type) {
      // Round start: a count byte, then nine team bytes read whatever the count is, each wrapped
      // in a MovingSprite, then the host id and the circle count.
      case 20:
        byte companyCount = packet.input().readByte();
        Vector companies = new Vector();
        for(int i = 0; i < 9; ++i) {
          byte team = packet.input().readByte();
          companies.addElement(new MovingSprite(team));
        }
        int hostId = packet.input().readInt();
        int circleCount = packet.input().readInt();
        Game.closeDialog();
        WorldScreen.clearReady();
        Lobby.getInstance().onRoundStart(companyCount, companies, hostId, circleCount);
        break;
      case 21:
        int playerId = packet.input().readInt();
        int role = packet.input().readInt();
        byte division = packet.input().readByte();
        byte player = 0;
        if(division != -1)
          player = packet.input().readByte();
        Game.closeDialog();
        Lobby.getInstance().onMove(playerId, role, division, player);
        break;
      case 49:
        int index = packet.input().readInt();
        int leaderId = packet.input().readInt();
        Lobby.getInstance().onTurn(index, leaderId);
        break;
      case 51:
        int[] ids = new int[4];
        for(int i = 0; i < 4; ++i)
          ids[i] = packet.input().readInt();

        int[] scores = new int[4];
        for(int i = 0; i < 4; ++i)
          scores[i] = packet.input().readInt();

        // Four rows of 11 cells, -1 meaning empty.
        int[][] boards = new int[4][11];
        for(int i = 0; i < 4; ++i)
          for(int j = 0; j < 11; ++j)
            boards[i][j] = -1;

        int row = 0;
        int col = 0;
        // The remaining bytes fill the boards row by row, with -1 ending a row. row stops at 3 and
        // col at 10, so extra bytes overwrite the last cell. Example: 5 7 -1 2 gives row 0 = 5, 7
        // and row 1 = 2.
        while(packet.input().available() > 0) {
          byte cell;
          if((cell = packet.input().readByte()) == -1) {
            if(row < 3)
              ++row;
            col = 0;
          } else {
            boards[row][col] = cell;
            if(col < 10)
              ++col;
          }
        }
        Game.closeDialog();
        Lobby.getInstance().onScores(scores, boards);
        break;
      case 62:
        byte playerCount = packet.input().readByte();
        int roomType = packet.input().readInt();
        int restricted = packet.input().readInt();
        int roomFlags = packet.input().readInt();
        int[][] players = new int[4][4];
        int[][] seats = new int[4][3];
        for(int i = 0; i < 4; ++i)
          for(int j = 0; j < 4; ++j) {
            players[i][j] = -1;
            if(j < 3)
              seats[i][j] = -1;

          }
        int gridRow = 0;
        int gridCol = 0;
        // Each of four seat groups holds up to three bytes. A -1 or -2 ends a group early and is
        // consumed, but a group of three full bytes has no terminator read.
        for(int i = 0; i < 4; ++i) {
          byte seatValue;
          for(int seatRow = 0; seatRow < 3 && (seatValue = packet.input().readByte()) != -2 && seatValue != -1; ++seatRow)
            seats[i][seatRow] = seatValue;

        }
        // Then the player grid: -1 moves to the next row while rows remain, but on the fourth row
        // it is stored as a value; columns stop at 3.
        while(packet.input().available() > 0) {
          byte gridValue = packet.input().readByte();
          if(gridRow < 3 && gridValue == -1) {
            ++gridRow;
            gridCol = 0;
          } else {
            players[gridRow][gridCol] = gridValue;
            if(gridCol < 3)
              ++gridCol;
          }
        }
        Lobby.getInstance().onStateLoaded(playerCount, roomType, restricted, players, seats, roomFlags);
        break;
      case 63:
        byte kickedId = packet.input().readByte();
        Game.closeDialog();
        Lobby.getInstance().onCapture(kickedId);
        break;
      case 64:
        int flag = packet.input().readInt();
        // The slot byte is present only when isHollow is true; the seat byte always follows.
        boolean isHollow = packet.input().readBoolean();
        byte slot = 0;
        if(isHollow)
          slot = packet.input().readByte();

        byte seat = packet.input().readByte();
        Game.closeDialog();
        Lobby.getInstance().onCellChange(isHollow, slot, flag, seat);
        break;
      case 65:
        int totalDice = packet.input().readInt();
        boolean diceRolled = packet.input().readBoolean();
        boolean usedDice = packet.input().readBoolean();
        int[] diceValues = new int[4];
        int[] diceResults = new int[12];
        // Values and results are read only when diceRolled, otherwise both arrays stay zero;
        // results take every remaining byte into an array with room for 12.
        if(diceRolled) {
          for(int i = 0; i < 4; ++i)
            diceValues[i] = packet.input().readInt();

          for(int i = 0; i < 12; ++i)
            diceResults[i] = -1;

          int diceIdx = 0;
          while(packet.input().available() > 0)
            diceResults[diceIdx++] = packet.input().readByte();
        }
        Game.closeDialog();
        Lobby.getInstance().onDice(diceRolled, diceResults, usedDice, totalDice);
        break;
      case 67:
        boolean ready = packet.input().readBoolean();
        byte userId = -1;
        // userId is read only when ready is true, otherwise it stays -1.
        if(ready)
          userId = packet.input().readByte();

        Game.closeDialog();
        Lobby.getInstance().onReadyChanged(ready, userId);
        break;
      case 68:
        byte status = packet.input().readByte();
        Game.closeDialog();
        Lobby.getInstance().onStatusChanged(status);
        break;
      case 69:
        // Countdown: seconds, then four ints; only seconds is passed to the Lobby.
        int seconds = packet.input().readInt();
        int[] colors = new int[4];
        for(int i = 0; i < 4; ++i)
          colors[i] = packet.input().readInt();

        Lobby.getInstance().onCountdown(seconds);
        break;
      case 70:
        // The int body is read, and only the event itself is passed on.
        packet.input().readInt();
        Lobby.getInstance().onRoundOver();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
