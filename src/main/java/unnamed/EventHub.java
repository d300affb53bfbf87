package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import main.GameMidlet;

// The handler of the card and board rooms: the table list, a table's seats, ready, chat, owner and stake; every other
// packet goes to the listener that the chosen game registered
public final class EventHub implements Listener {

    public static final EventHub hub = new EventHub();

    public Listener listener;

    public void handlePacket(Packet packet) {
        try {
            DataInputStream in = packet.input();
            // 7 registers the chosen game's listener. Until the first 7, listener is null and
            // packets above 19 fail into the catch below.
            if (packet.type == 7) {
                // 7 [room][n]{[table][stake group]}: the tables of the game chosen in the hub
                register(CityMapScreen.actionCode);
                WorldScreen.roomId = in.readByte();
                Vector tables = new Vector();
                for (int n = in.readByte(); n > 0; n--) {
                    // Java evaluates arguments left to right, so the table is read before the
                    // stake group.
                    tables.addElement(new RoomItem(in.readByte(), in.readByte()));
                }
                RoomMenu.getInstance().setItems(tables);
                RoomMenu.getInstance().onEnter();
                return;
            }
            // These carry no room and table prefix; the listener reads the stream from the start.
            if (packet.type > 19) {
                // the game's packets change what its screen paints (Tien Len's hand): not while it paints
                synchronized (Router.currentRoom) {
                    listener.handlePacket(packet);
                }
                return;
            }
            // Every type from 8 to 19 starts with the room and the table.
            byte room = in.readByte(), table = in.readByte();
            if (packet.type == 8) {
                // 8 [room][table][owner][stake][seats]{[id][name][ready][money]}: the table joined, id -1 an empty seat
                int owner = in.readInt(), stake = in.readInt();
                Vector seats = new Vector();
                for (int n = in.readByte(); n > 0; n--) {
                    seats.addElement(readPlayer(in));
                    ((Avatar) seats.lastElement()).autoFollow = in.readBoolean();
                }
                // the table list's grid cursor would go on taking the arrows
                main.MainCanvas.cursor.active = false;
                // what the city or the farm left on the board (its avatars) is not the table's: they fill it again on entry
                Board.objects.removeAllElements();
                Board.animals.removeAllElements();
                Router.currentRoom.initRoom(room, table, owner, stake, seats);
                Router.currentRoom.show();
                Router.currentRoom.layoutPlayers();
                return;
            }
            // Any type other than 8 for a room or table not shown here is dropped after its
            // prefix.
            if (!WorldScreen.isMatch(room, table)) {
                return;
            }
            switch (packet.type) {
                case 9:
                    WorldScreen.addChatMessage(in.readInt(), in.readUTF());
                    break;
                case 10:
                    // [seat][player]: a player sits down
                    Router.currentRoom.setPlayerSlot(in.readByte(), readPlayer(in));
                    break;
                case 11: {
                    int id = in.readInt();
                    Avatar left = WorldScreen.findPlayer(id);
                    Router.currentRoom.removePlayer(id);
                    // id and level -1 mark the seat empty, as id -1 does in 8.
                    left.id = left.level = -1;
                    break;
                }
                case 14:
                    WorldScreen.setOwner(in.readInt());
                    break;
                case 16:
                    WorldScreen.setPlayerReady(in.readInt(), in.readBoolean());
                    break;
                case 19:
                    WorldScreen.setStake(in.readInt());
                    break;
            }
        } catch (Exception e) {
            // A packet that fails to read or to handle is printed and dropped.
            e.printStackTrace();
        }
    }

    private static Avatar readPlayer(DataInputStream in) throws java.io.IOException {
        Avatar p = new Avatar();
        int id = in.readInt();
        // Both are cut to a short, so a larger id wraps, e.g. 70000 becomes 4464.
        p.id = p.level = (short) id;
        p.setName(p.text = in.readUTF());
        p.setScore(in.readInt());
        return p;
    }

    // The game of hub icon code: 0 Tien Len, 1 the four-player board game, 2 the gem duel, 3 the dice game
    private static void register(int code) {
        // Any code above 2 takes the last branch.
        if (code == 0) {
            PacketHandler2.init();
        } else if (code == 1) {
            PacketDispatcher.register();
        } else if (code == 2) {
            BoardPacketHandler.register();
        } else {
            WorldScreen.maxPlayers = 4;
            hub.listener = PacketHandler3.instance = new PacketHandler3();
            RoomMenu.setRoomTitle(3, MiniGame.instance);
        }
    }
}
