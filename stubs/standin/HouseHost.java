/*
 * Part of the STAND-IN SERVER (see StandInServer): the houses (mode 11, map 21). It keeps each account's house: its
 * tiles (ids 0-7 of the tile strip: below SOLID floor, then walls, 6 outside, 7 the door), the objects placed on it
 * [item, col, row, orientation] and its message; and which house each client is in. It answers, in the layouts
 * PacketHandler4 reads: -31 [own id] (Home, from the city or a room menu), -65 [id] (a visit) and -30 [6][name] (a visit
 * by name; a name no one online has gets -8 [NO_PLAYER name]): -1 [11]; the client
 * then enters map 21 (50) and asks -84 [0]: -67 [0][tile map version][house kind], -73 [SOLID][png of the tile strip], -65 [kind][owner]
 * [n][tiles][width][n][item][col][row][orientation][the others in the house], and to a visitor -8 [the message];
 * -73: the tile strip; -43: the tile palette [n][name][xu][lượng], a tile that may not be bought at -1, -1;
 * -74 [item][col][row][currency]: buys and places, -74 [item][col][row] to all in the house; the item's xu (house.txt)
 * come from the account's one xu (HubHost) with -33 [-xu][2], and too little of it (or lượng, which the
 * stand-in keeps none of) gets -46 [1][NOT_ENOUGH];
 * -74 [item][from col][from row][to col][to row][orientation]: moves or turns it;
 * -66 [item][col][row][orientation]: takes it away, -66 [item][col][row] to all in the house;
 * -67 [0 save / 1 retry][n][tiles]: saves them and answers -46 [1][saved], the tiles changed paid at their xu in the
 * palette from that money (too little: -46 [2][NOT_ENOUGH], the client puts its tiles back);
 * -46 [text][to][kind]: the house message (empty: none); -87: the objects placed, by item (items).
 * A placement or a move onto a wall or onto another object gets -46 [1][REFUSED]; tiles of another size or a wall
 * under an object -46 [2][BAD_TILES] (the client puts its tiles back). Requests outside the own house: -46 [1][NOT_OWNER].
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class HouseHost implements Host {

    public static final int WIDTH = 10, ROWS = 7, SOLID = 4, VERSION = 1;
    public static final String REFUSED = "Không thể đặt ở đây", SAVED = "Đã lưu", BAD_TILES = "Nền không hợp lệ", NOT_OWNER = "Không phải nhà của bạn", NO_PLAYER = "Không có người chơi ",
            NOT_ENOUGH = "Bạn không đủ tiền";

    public static class House {
        public final int owner;
        public final short[] tiles = new short[WIDTH * ROWS];
        public final List<int[]> objects = new ArrayList<>();
        public volatile String message = "";

        House(int owner) {
            this.owner = owner;
            for (int i = 0; i < tiles.length; i++) {
                int row = i / WIDTH, col = i % WIDTH;
                // walls on the two top rows, floor, then the outside with the door (7, the strip's last tile)
                tiles[i] = (short) (row == 0 ? 4 : row == 1 ? 5 : row < ROWS - 1 ? 0 : col == 4 || col == 5 ? 7 : 6);
            }
        }

        public int[] objectAt(int item, int col, int row) {
            for (int[] o : objects) {
                if (o[0] == item && o[1] == col && o[2] == row) {
                    return o;
                }
            }
            return null;
        }

        boolean blocked(int col, int row, int[] moving) {
            return col < 0 || row < 0 || col >= WIDTH || row >= ROWS - 1 || tiles[row * WIDTH + col] >= SOLID || objectOn(col, row, moving);
        }

        boolean objectOn(int col, int row, int[] except) {
            for (int[] o : objects) {
                if (o != except && o[1] == col && o[2] == row) {
                    return true;
                }
            }
            return false;
        }
    }

    // account id -> house; account id -> the house its client is in
    public final Map<Integer, House> houses = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> inHouse = new ConcurrentHashMap<>();
    private byte[] strip;

    public House house(int owner) {
        return houses.computeIfAbsent(owner, House::new);
    }

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        switch (type) {
            case -31:
            case -65: {
                in.mark(4);
                int owner = in.readInt();
                // -31 of another id is not Home (a table of the rooms)
                if (type == -31 && owner != client.id) {
                    in.reset();
                    return false;
                }
                inHouse.put(client.id, owner);
                client.mode = 11;
                client.send(-1, new byte[] {11});
                return true;
            }
            case -30: {
                // -30 [6][name]: a visit to the house of the player of that name
                in.mark(1);
                if (in.readByte() != 6) {
                    in.reset();
                    return false;
                }
                String name = in.readUTF();
                for (Client c : server.clients) {
                    if (name.equals(c.account)) {
                        inHouse.put(client.id, c.id);
                        client.mode = 11;
                        client.send(-1, new byte[] {11});
                        return true;
                    }
                }
                client.send(-8, StandInServer.body(o -> o.writeUTF(NO_PLAYER + name)));
                return true;
            }
            case -73:
                sendStrip(client);
                return true;
            case -43:
                client.send(-43, StandInServer.body(o -> {
                    o.writeShort(8);
                    for (int i = 0; i < 8; i++) {
                        o.writeUTF(i < SOLID ? "Sàn " + (i + 1) : "Tường " + (i - SOLID + 1));
                        boolean sold = i < 6;
                        o.writeInt(sold ? 100 * (i + 1) : -1);
                        o.writeInt(sold ? i + 1 : -1);
                    }
                }));
                return true;
            default:
                break;
        }
        Integer owner = inHouse.get(client.id);
        if (client.mode != 11 || owner == null) {
            return false;
        }
        House h = house(owner);
        switch (type) {
            case -84:
                in.readByte();
                enter(server, client, h);
                return true;
            case -87:
                items(client, h);
                return true;
            case -74:
            case -66:
            case -67:
            case -46:
                if (owner != client.id) {
                    sendNotice(client, 1, NOT_OWNER);
                    return true;
                }
                break;
            default:
                return false;
        }
        synchronized (h) {
            switch (type) {
                case -74: {
                    int item = in.readShort();
                    if (in.available() == 3) {
                        int col = in.readByte(), row = in.readByte();
                        int currency = in.readByte();
                        if (h.blocked(col, row, null)) {
                            sendNotice(client, 1, REFUSED);
                        } else if (!pay(server, client, currency == 0 ? price(item) : -1)) {
                            sendNotice(client, 1, NOT_ENOUGH);
                        } else {
                            h.objects.add(new int[] {item, col, row, 0});
                            toHouse(server, owner, -74, StandInServer.body(o -> {
                                o.writeShort(item);
                                o.writeByte(col);
                                o.writeByte(row);
                            }));
                        }
                    } else {
                        int fromCol = in.readByte(), fromRow = in.readByte(), col = in.readByte(), row = in.readByte();
                        int orientation = in.readByte();
                        int[] o = h.objectAt(item, fromCol, fromRow);
                        if (o == null || h.blocked(col, row, o)) {
                            sendNotice(client, 1, REFUSED);
                        } else {
                            o[1] = col;
                            o[2] = row;
                            o[3] = orientation;
                        }
                    }
                    return true;
                }
                case -66: {
                    int item = in.readShort(), col = in.readByte(), row = in.readByte();
                    int[] o = h.objectAt(item, col, row);
                    if (o != null) {
                        h.objects.remove(o);
                        toHouse(server, owner, -66, StandInServer.body(out -> {
                            out.writeShort(item);
                            out.writeByte(col);
                            out.writeByte(row);
                        }));
                    }
                    return true;
                }
                case -67: {
                    in.readByte();
                    short[] tiles = new short[in.readShort()];
                    for (int i = 0; i < tiles.length; i++) {
                        tiles[i] = in.readByte();
                    }
                    boolean ok = tiles.length == h.tiles.length;
                    for (int i = 0; ok && i < tiles.length; i++) {
                        // the door (shown as the floor above it) and the outside stay; no wall under an object
                        ok = h.tiles[i] == 7 || (h.tiles[i] == 6) == (tiles[i] == 6) && tiles[i] != 7
                                && (tiles[i] < SOLID || !h.objectOn(i % WIDTH, i / WIDTH, null));
                    }
                    int cost = 0;
                    for (int i = 0; ok && i < tiles.length; i++) {
                        // a tile changed costs its xu in the palette (-43)
                        cost += h.tiles[i] < 6 && tiles[i] != h.tiles[i] ? 100 * (tiles[i] + 1) : 0;
                    }
                    if (ok && !pay(server, client, cost)) {
                        sendNotice(client, 2, NOT_ENOUGH);
                        return true;
                    }
                    if (ok) {
                        for (int i = 0; i < tiles.length; i++) {
                            if (h.tiles[i] < 6) {
                                h.tiles[i] = tiles[i];
                            }
                        }
                    }
                    sendNotice(client, ok ? 1 : 2, ok ? SAVED : BAD_TILES);
                    return true;
                }
                default: {
                    h.message = in.readUTF();
                    return true;
                }
            }
        }
    }

    // -67 [0][version][kind], the tile strip, the house, and its message to a visitor
    private void enter(StandInServer server, Client client, House h) throws IOException {
        client.send(-67, StandInServer.body(o -> {
            o.writeByte(0);
            o.writeShort(VERSION);
            o.writeByte(0);
        }));
        sendStrip(client);
        List<Client> others = new ArrayList<>();
        for (Client c : server.clients) {
            if (c != client && c.mode == 11 && Integer.valueOf(h.owner).equals(inHouse.get(c.id))) {
                others.add(c);
            }
        }
        client.send(-65, StandInServer.body(o -> {
            o.writeByte(0);
            o.writeInt(h.owner);
            synchronized (h) {
                o.writeShort(h.tiles.length);
                for (short t : h.tiles) {
                    o.writeByte(t);
                }
                o.writeByte(WIDTH);
                o.writeShort(h.objects.size());
                for (int[] ob : h.objects) {
                    o.writeShort(ob[0]);
                    o.writeByte(ob[1]);
                    o.writeByte(ob[2]);
                    o.writeByte(ob[3]);
                }
            }
            StandInServer.party(o, others);
        }));
        if (h.owner != client.id && !h.message.isEmpty()) {
            client.send(-8, StandInServer.body(o -> o.writeUTF(h.message)));
        }
    }

    // -87 (the house's Vật phẩm): [0 of the player's] [0 to pay][0] then the objects placed, by item:
    // [n][item][count][name], the name that of the client's catalogue (house.txt)
    private static void items(Client client, House h) throws IOException {
        Map<Integer, Integer> counts = new java.util.TreeMap<>();
        synchronized (h) {
            for (int[] o : h.objects) {
                counts.merge(o[0], 1, Integer::sum);
            }
        }
        Map<Integer, String> names = catalogue(1);
        client.send(-87, StandInServer.body(o -> {
            o.writeShort(0);
            o.writeInt(0);
            o.writeByte(0);
            o.writeShort(counts.size());
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                o.writeShort(e.getKey());
                o.writeByte(e.getValue());
                String name = names.get(e.getKey());
                o.writeUTF(name == null ? "#" + e.getKey() : name.substring(name.indexOf(':') + 1));
            }
        }));
    }

    // [SOLID][size][png]: 8 tiles of 24 pixels, one above the other
    private synchronized void sendStrip(Client client) throws IOException {
        if (strip == null) {
            BufferedImage img = new BufferedImage(24, 24 * 8, BufferedImage.TYPE_INT_ARGB);
            int[] colors = {0xd8b070, 0xc09060, 0xa07850, 0x906040, 0x805030, 0x6a3a20, 0x303030, 0x905020};
            for (int i = 0; i < 8; i++) {
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new Color(colors[i]));
                g.fillRect(0, i * 24, 24, 24);
                g.setColor(Color.BLACK);
                g.drawRect(0, i * 24, 23, 23);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            strip = png.toByteArray();
        }
        client.send(-73, StandInServer.body(o -> {
            o.writeShort(SOLID);
            o.writeInt(strip.length);
            o.write(strip);
        }));
    }

    // Takes price xu from the account's one xu (HubHost), with -33 [-price][2]; false (nothing taken)
    // when it has less, or for a price of -1 (lượng, which the stand-in keeps none of)
    private static boolean pay(StandInServer server, Client client, int price) throws IOException {
        HubHost hub = (HubHost) server.hosts[4];
        if (price < 0 || hub.balance(client.account)[0] < price) {
            return false;
        }
        hub.xu(client, -price);
        return true;
    }

    // An item's xu in the client's catalogue, -1 for an item it does not have
    private static int price(int item) throws IOException {
        String xu = catalogue(3).get(item);
        return xu == null ? -1 : Integer.parseInt(xu.trim());
    }

    // A field of each item in the client's catalogue (house.txt: id;category:name;placement;xu;...), by item
    private static Map<Integer, String> catalogue(int field) throws IOException {
        Map<Integer, String> values = new java.util.HashMap<>();
        java.nio.file.Path catalogue = java.nio.file.Paths.get("src/main/resources/house.txt");
        if (java.nio.file.Files.exists(catalogue)) {
            for (String line : java.nio.file.Files.readAllLines(catalogue)) {
                String[] f = line.split(";");
                if (f.length > Math.max(field, 2) && !line.startsWith("#")) {
                    values.put(Integer.parseInt(f[0].trim()), f[field]);
                }
            }
        }
        return values;
    }

    private static void sendNotice(Client client, int code, String text) throws IOException {
        client.send(-46, StandInServer.body(o -> {
            o.writeShort(code);
            o.writeUTF(text);
        }));
    }

    // To every client in the house of owner
    private void toHouse(StandInServer server, int owner, int type, byte[] data) {
        for (Client c : server.clients) {
            if (c.mode == 11 && Integer.valueOf(owner).equals(inHouse.get(c.id))) {
                try {
                    c.send(type, data);
                } catch (IOException e) {
                    c.close();
                }
            }
        }
    }
}
