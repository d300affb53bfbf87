// Part of the STAND-IN SERVER (see StandInServer): the city's items, shop and world map.
// Keeps per account the bag (item -> count); the money is the account's one xu (HubHost), which the login's -4 sends.
// Answers: -45 the bag (-97 each item's definition, then -47 [n]{[item][count][name]}); -81 [id] the shop's menus
// (-81 [id][n]{[label][next id]}), where an id "buy-<item>" is a purchase: -33 [-price][2] and the item in the bag,
// then 86 [true], or 86 [false][message] when the money is short; -48 [item] puts a piece of clothing on (-48 [id][item]
// to the player and the others on his map) or uses one of any other item; -24 [item][count] uses count of it
// (-24 [item][left][1 done, 0 not][message]); -36 [item][0 drop, 1 take off] (-36 [id][item]);
// 34 [id] the player's info (34); -92 the world map with its places (-92); the travel itself is -32 (StandInServer).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class ItemsHost implements Host {

    // id -> {category, price}; categories 14-30 are clothes, 99 asks how many to use
    static final Map<Integer, int[]> ITEMS = new LinkedHashMap<>();
    static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        item(2001, "Áo sơ mi", 14, 300);
        item(2002, "Quần jean", 15, 400);
        item(2003, "Mũ lưỡi trai", 16, 200);
        item(2010, "Bánh mì", 99, 50);
        item(2011, "Hoa hồng", 60, 100);
    }

    private static void item(int id, String name, int category, int price) {
        ITEMS.put(id, new int[] {category, price});
        NAMES.put(id, name);
    }

    // The shop's menus: id -> {label, next id}...
    static final Map<String, String[]> MENUS = new LinkedHashMap<>();

    static {
        MENUS.put("Cửa hàng", new String[] {"Trang phục", "shop-clothes", "Đồ dùng", "shop-things"});
        MENUS.put("shop-clothes", entries(2001, 2002, 2003));
        MENUS.put("shop-things", entries(2010, 2011));
    }

    private static String[] entries(int... ids) {
        String[] e = new String[ids.length * 2];
        for (int i = 0; i < ids.length; i++) {
            e[2 * i] = NAMES.get(ids[i]) + " - " + ITEMS.get(ids[i])[1] + " xu";
            e[2 * i + 1] = "buy-" + ids[i];
        }
        return e;
    }

    // The places of the world map: {map, x, y}, with their names
    static final int[][] PLACES = {{9, 6, 4}, {11, 10, 8}, {25, 14, 5}, {21, 18, 7}, {12, 22, 4}, {13, 26, 8}, {14, 29, 5}, {15, 31, 7}};
    static final String[] PLACE_NAMES = {"Thành phố", "Khu vui chơi", "Nông trại", "Nhà riêng", "Khu trò chơi", "Công viên", "Bãi biển", "Chợ"};

    final Map<String, Map<Integer, Integer>> bags = new ConcurrentHashMap<>();

    Map<Integer, Integer> bag(Client c) {
        return bags.computeIfAbsent(c.account, a -> new LinkedHashMap<>());
    }

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        switch (type) {
            case -45:
                sendBag(client);
                return true;
            case -81:
                shop(server, client, in.readUTF());
                return true;
            case -48: {
                int item = in.readShort();
                int[] def = ITEMS.get(item);
                if (def != null && clothes(def) && bag(client).containsKey(item)) {
                    server.toOthers(client, -48, -48, wear(client, item));
                    client.send(-48, wear(client, item));
                } else {
                    use(client, item, 1);
                }
                return true;
            }
            case -24: {
                int item = in.readShort();
                use(client, item, in.readShort());
                return true;
            }
            case -36: {
                int item = in.readShort();
                if (in.readByte() == 0) {
                    bag(client).remove(item);
                }
                client.send(-36, wear(client, item));
                return true;
            }
            case 34:
                info(client, in.readInt(), server);
                return true;
            case -92:
                worldMap(client);
                return true;
            default:
                return false;
        }
    }

    private static boolean clothes(int[] def) {
        return def[0] >= 14 && def[0] <= 30;
    }

    private static byte[] wear(Client client, int item) throws IOException {
        return StandInServer.body(o -> {
            o.writeInt(client.id);
            o.writeShort(item);
        });
    }

    // -97 [id][category][image = id][base: -1 worn, -2 not][grade 0][0][name][price xu][0 lượng][level 1][0 tiles], and its picture (-98)
    private static void sendDef(Client client, int id) throws IOException {
        int[] def = ITEMS.get(id);
        client.send(-97, StandInServer.body(o -> {
            o.writeShort(id);
            o.writeByte(def[0]);
            o.writeShort(id);
            o.writeShort(clothes(def) ? -1 : -2);
            o.writeByte(0);
            o.writeByte(0);
            o.writeUTF(NAMES.get(id));
            o.writeInt(def[1]);
            o.writeInt(0);
            o.writeByte(1);
            o.writeByte(0);
        }));
        byte[] png = png(16, 16, 0xff000000 | id * 40503);
        client.send(-98, StandInServer.body(o -> {
            o.writeShort(id);
            o.writeShort(png.length);
            o.write(png);
        }));
    }

    private void sendBag(Client client) throws IOException {
        Map<Integer, Integer> bag = bag(client);
        for (int id : bag.keySet()) {
            sendDef(client, id);
        }
        client.send(-47, StandInServer.body(o -> {
            o.writeShort(bag.size());
            for (Map.Entry<Integer, Integer> e : bag.entrySet()) {
                o.writeShort(e.getKey());
                o.writeByte(e.getValue());
                o.writeUTF(NAMES.get(e.getKey()));
            }
        }));
    }

    private void shop(StandInServer server, Client client, String id) throws IOException {
        String[] menu = MENUS.get(id);
        if (menu != null) {
            client.send(-81, StandInServer.body(o -> {
                o.writeUTF(id);
                o.writeByte(menu.length / 2);
                for (String s : menu) {
                    o.writeUTF(s);
                }
            }));
            return;
        }
        int item = Integer.parseInt(id.substring(4));
        int price = ITEMS.get(item)[1];
        HubHost hub = (HubHost) server.hosts[4];
        if (hub.balance(client.account)[0] < price) {
            client.send(86, StandInServer.body(o -> {
                o.writeBoolean(false);
                o.writeUTF("Bạn không đủ tiền");
            }));
            return;
        }
        bag(client).merge(item, 1, Integer::sum);
        sendDef(client, item);
        hub.xu(client, -price);
        client.send(86, new byte[] {1});
    }

    private void use(Client client, int item, int count) throws IOException {
        Map<Integer, Integer> bag = bag(client);
        int have = bag.getOrDefault(item, 0);
        boolean done = ITEMS.containsKey(item) && count > 0 && count <= have;
        if (done && have == count) {
            bag.remove(item);
        } else if (done) {
            bag.put(item, have - count);
        }
        client.send(-24, StandInServer.body(o -> {
            o.writeShort(item);
            o.writeInt(bag.getOrDefault(item, 0));
            o.writeByte(done ? 1 : 0);
            o.writeUTF(done ? "Bạn đã dùng " + count + " " + NAMES.get(item) : "Bạn không có đủ vật phẩm này");
        }));
    }

    // 34 [id][name][xu][0][experience][attack][defense][speed][luck], or 34 [-1] for a player not online
    private void info(Client client, int id, StandInServer server) throws IOException {
        for (Client c : server.clients) {
            if (c.id == id && c.account != null) {
                client.send(34, StandInServer.body(o -> {
                    o.writeInt(id);
                    o.writeUTF(c.account);
                    o.writeInt(((HubHost) server.hosts[4]).balance(c.account)[0]);
                    o.writeShort(0);
                    o.writeInt(0);
                    o.write(new byte[16]);
                }));
                return;
            }
        }
        client.send(34, StandInServer.body(o -> o.writeInt(-1)));
    }

    // -92 [0][tiles: 34 x 12, 0 land 1 water][picture of the 2 tiles][n]{[map][icon = map][name][x][y]}
    private static void worldMap(Client client) throws IOException {
        byte[] tiles = new byte[34 * 12];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = (byte) (i / 34 < 2 || i / 34 > 9 ? 1 : 0);
        }
        BufferedImage img = new BufferedImage(48, 24, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 24; y++) {
                img.setRGB(x, y, x < 24 ? 0xff3c8c3c : 0xff3c64c8);
            }
        }
        byte[] picture = png(img);
        client.send(-92, StandInServer.body(o -> {
            o.writeByte(0);
            o.writeInt(tiles.length);
            o.write(tiles);
            o.writeInt(picture.length);
            o.writeByte(0);
            o.write(picture);
            o.writeByte(PLACES.length);
            for (int i = 0; i < PLACES.length; i++) {
                o.writeByte(PLACES[i][0]);
                o.writeShort(PLACES[i][0]);
                o.writeUTF(PLACE_NAMES[i]);
                o.writeByte(PLACES[i][1]);
                o.writeByte(PLACES[i][2]);
            }
        }));
    }

    private static byte[] png(int w, int h, int color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, color);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
