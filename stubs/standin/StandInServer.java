/*
 * STAND-IN SERVER, not the game's server. The game's server is not part of this project; this small
 * program listens on a port of this machine and speaks the client's wire format (ConnectTask, ReaderThread,
 * PacketQueue, Factory): [type][size:2][body], the -27 handshake that hands the client its XOR key, then
 * every byte XORed with the key. It answers only what the client's own handlers read, computed from what
 * the client sent. Run: java -cp target/test-classes standin.StandInServer [port] (default 19128).
 * Accounts live in memory (accounts): the first login of a name creates it with that password; a later login
 * with another password gets -5 [message]. A right one gets -4 (the player) and -1 [9]. A -32 [place][owner]
 * puts the player on map place (25, the farm: -1 [10], then FarmHost answers the farm's data): he gets 50 (his place and the others on that map), they get 51 (add character).
 * On the same map a move 76 [x][y][facing][climb] goes to the others as 76 [id][x][y][facing][climb], a chat
 * 77 [text] as 77 [id][text]; leaving the map (-1 [mode], another -32, or the connection) sends them 53 [id].
 * A -1 [mode] request is answered with -1 [mode]; the hub's -96 (its menu, to the city) with -96 and -1 [9].
 * To a client in mode 9 (city, ServerMessageHandler) the move
 * and the chat go as 54 and 55, the ids that handler reads them under; in the other modes as 76 and 77.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer implements Runnable {

    public static final int DEFAULT_PORT = 19128;

    private final ServerSocket serverSocket;

    final List<Client> clients = new CopyOnWriteArrayList<>();

    // The accounts that have sent a login, in order
    public final List<String> logins = new CopyOnWriteArrayList<>();

    // account -> password
    public final Map<String, String> accounts = new ConcurrentHashMap<>();

    public static final String WRONG_PASSWORD = "Sai mật khẩu";

    private int nextId = 1;

    // The areas beside the login and the city, each answering its own packets
    final Host[] hosts = {new ChatHost(), new FarmHost(), new FarmToolsHost(), new RoomsHost(), new HubHost(), new ItemsHost(), new HouseHost()};

    public StandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        FarmHost.startClock();
        server.run();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public StandInServer start() {
        Thread thread = new Thread(this, "stand-in server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(this, socket);
                clients.add(client);
                Thread thread = new Thread(client, "stand-in client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.close();
        }
    }

    // One packet from a client that has its key
    void onPacket(Client client, int type, DataInputStream in) throws IOException {
        switch (type) {
            case -2: {
                String account = in.readUTF();
                String password = in.readUTF();
                logins.add(account);
                if (!password.equals(accounts.computeIfAbsent(account, a -> password))) {
                    client.send(-5, body(o -> o.writeUTF(WRONG_PASSWORD)));
                    break;
                }
                login(client, account);
                break;
            }
            case -1: {
                int mode = in.readByte();
                leaveMap(client);
                client.mode = mode;
                client.send(-1, body(o -> o.writeByte(mode)));
                break;
            }
            case -32: {
                byte place = in.readByte();
                if (place == 25) {
                    // the farm: its own mode, whose data FarmHost answers; once there, the farm is built from that data
                    if (client.mode != 10) {
                        leaveMap(client);
                        client.mode = 10;
                        client.send(-1, new byte[] {10});
                    }
                    break;
                }
                enterMap(client, place);
                break;
            }
            case -96:
                // the hub's menu: to the city
                client.send(-96, new byte[0]);
                client.send(-1, new byte[] {9});
                client.mode = 9;
                break;
            case 76: {
                if (client.map == -1) {
                    break; // not on a map yet: the place 50 gives counts
                }
                client.x = in.readShort();
                client.y = in.readShort();
                byte facing = in.readByte();
                short climb = in.available() > 0 ? in.readShort() : 0;
                toOthers(client, 76, 54, body(o -> {
                    o.writeInt(client.id);
                    o.writeShort(client.x);
                    o.writeShort(client.y);
                    o.writeByte(facing);
                    o.writeShort(climb);
                }));
                break;
            }
            case 77: {
                String text = in.readUTF();
                toOthers(client, 77, 55, body(o -> {
                    o.writeInt(client.id);
                    o.writeUTF(text);
                }));
                break;
            }
            default:
                // the areas answer a logged-in player only (a packet left queued from a dropped connection may come first)
                for (Host host : client.account == null ? new Host[0] : hosts) {
                    if (host.onPacket(this, client, type, in)) {
                        return;
                    }
                }
                System.out.println("packet " + type + " from " + client.account);
        }
    }

    private synchronized void login(Client client, String account) throws IOException {
        client.id = nextId++;
        client.x = (short) (48 + 24 * (client.id % 8));
        client.y = 120;
        client.send(-4, body(o -> {
            o.writeInt(client.id);
            o.writeByte(0); // items
            o.writeByte(0); // tier
            o.writeByte(1); // level
            o.writeByte(0); // rank
            o.writeInt(0);
            o.write(new byte[] {5, 5, 5, 5, 5}); // stamina, mana, agility, luck, charm
            o.writeInt(((HubHost) hosts[4]).balance(account)[0]); // the account's one xu
            o.writeByte(0); // effect
            o.writeShort(0); // head icon
            o.writeByte(0); // roster
            o.writeByte(0); // members
            o.writeBoolean(false); // map ready
            o.writeByte(0); // variant
            o.writeShort(1); // player level
            o.writeShort(0); // body icon
            o.writeBoolean(true); // the xeng follow: what the rooms hold for the account
            o.writeInt(((RoomsHost) hosts[3]).money(account));
        }));
        client.send(-1, new byte[] {9});
        client.mode = 9;
        client.account = account;
    }

    synchronized void enterMap(Client client, int map) throws IOException {
        leaveMap(client);
        List<Client> others = new ArrayList<>();
        for (Client c : clients) {
            if (c.map == map) {
                others.add(c);
            }
        }
        // 50 [map][zone 0][x][y][the others on the map, as MessageHandler.readPartyList reads them][body icons]
        client.send(50, body(o -> {
            o.writeByte(map);
            o.writeByte(0);
            o.writeShort(client.x);
            o.writeShort(client.y);
            party(o, others);
            o.writeShort(0); // no regions
            for (Client c : others) {
                o.writeShort(0); // body icon
            }
        }));
        if (map == 9) {
            client.send(51, ChatHost.npc());
        }
        client.map = map;
        toOthers(client, 51, 51, character(client));
    }

    // The others on a map as MessageHandler.readPartyList reads them, then no projectiles and no cells
    static void party(DataOutputStream o, List<Client> others) throws IOException {
        o.writeByte(others.size());
        for (Client c : others) {
            o.writeInt(c.id);
            o.writeUTF(c.account);
            o.writeByte(0); // items
            o.writeShort(c.x);
            o.writeShort(c.y);
            o.writeByte(0); // effect
        }
        for (Client c : others) {
            o.writeByte(0); // role
        }
        for (Client c : others) {
            o.writeByte(100); // 100 - extra icon
        }
        for (Client c : others) {
            o.writeShort(0); // head icon
        }
        o.writeByte(0); // projectiles
        o.writeByte(0); // cells
    }

    // 51 [id][name][items 0][x][y][effect][100 - extra icon][head][body]
    static byte[] character(Client c) throws IOException {
        return body(o -> {
            o.writeInt(c.id);
            o.writeUTF(c.account);
            o.writeByte(0);
            o.writeShort(c.x);
            o.writeShort(c.y);
            o.writeByte(0);
            o.writeByte(100);
            o.writeShort(0);
            o.writeShort(0);
        });
    }

    synchronized void leaveMap(Client client) throws IOException {
        if (client.map != -1) {
            toOthers(client, 53, 53, body(o -> o.writeInt(client.id)));
            client.map = -1;
        }
    }

    // To the others on the client's map, as cityType to those in mode 9
    synchronized void toOthers(Client client, int type, int cityType, byte[] data) {
        for (Client c : clients) {
            if (c != client && c.map == client.map && client.map != -1) {
                try {
                    c.send(c.mode == 9 ? cityType : type, data);
                } catch (IOException e) {
                    c.close();
                }
            }
        }
    }

    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    public static byte[] body(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }
}
