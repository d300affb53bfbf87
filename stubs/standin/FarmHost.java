/*
 * Part of the STAND-IN SERVER (see StandInServer): the farm (mode 10). It keeps each account's farm: coins, gold,
 * plots (crop, planted at, fertilised at, sprayed: bugs come 20 minutes after planting otherwise, harvested), animals
 * (kind, born, fed, collected, cured: hungry when unfed for an hour, sick for 2 hours and not cured since; an adult
 * gives a product an hour), the seeds, products, warehouse
 * items and crafted items held, land, silo (level, upgrade end) and the crafting (recipe, end).
 * Its clock is minutes (tests move it on; run on its own it follows real time, startClock). It answers in the layouts PacketHandler and Cleanup read:
 * 51 [token]: the images [1][0][IMAGE][version][1]; 54 [image]: [image][0][png]; 55: the tables (SEEDS, ANIMALS, no
 * buildings, ITEMS with their icon, RECIPES); 56: the frames; 60: the inventory; 61 [farm]: the snapshot (82 first sends the animals'
 * and the pens' pictures); 64 [farm][plot][seed] plants (-1 clears): 64 or 78; 65 [farm][plot/animal][item] uses an item: 65, then
 * 78/79; 66 [farm][plot]: 66 [plot][yield] and the products; 62 [item][n][1 coins/2 gold], 71 [animal][currency]: buy;
 * 63 [item] sells the stack, 73 [farm][animal] an animal; 74 [farm][animal] collects; 69/70 land; 80/81/90/94 [step]
 * [option]: expand, decorate, upgrade a plot, build (step 0: the price as a question); 84/86 [0/1] the silo's upgrade,
 * 87 the silo's information (as a message, 70); 86 [recipe] (ValidatedAction) or 91 [recipe] crafts (-1 clears), answered 91 [recipe][minutes left], 92 takes it, 93 [step] finishes it now with gold.
 * Refused (not enough money, an unripe plot, nothing to use): 70 [farm][coins][0][message].
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class FarmHost implements Host {

    // seed: {id, coins, gold, growing hours, yield}; animal: {id, coins, gold, adult hours, pen, product, render mode (1
    // eats the feed thrown to it, 3 only walks)}; item:
    // {id, category (2 fertiliser, 3 pesticide, 5 feed, 4 medicine, 6 tonic, 0 crafted), for (0 plot, pen, 101 any), coins, gold}
    public static final int[][] SEEDS = {{1, 10, 1, 1, 5}, {2, 20, 2, 2, 8}};
    public static final String[] SEED_NAMES = {"Cà rốt", "Lúa"};
    public static final int[][] ANIMALS = {{60, 100, 5, 1, 1, 60, 1}, {61, 300, 10, 2, 2, 61, 3}};
    public static final String[] ANIMAL_NAMES = {"Gà", "Bò"};
    // 100 is the watering can (used without being held), 113 the weedkiller (category 7)
    public static final int[][] ITEMS = {{111, 2, 0, 5, 0}, {112, 3, 0, 5, 0}, {114, 5, 1, 3, 0}, {116, 4, 101, 8, 0}, {117, 6, 101, 0, 1}, {120, 0, 0, 0, 0}, {100, 1, 0, 0, 0}, {113, 7, 0, 5, 0}};
    public static final String[] ITEM_NAMES = {"Phân bón", "Thuốc trừ sâu", "Thức ăn gà", "Thuốc thú y", "Thuốc bổ", "Bánh ngô", "Tưới nước", "Thuốc diệt cỏ"};
    // recipe: {id, item made, minutes, carrots needed}
    public static final int[] RECIPE = {2, 120, 30, 3};
    public static final int IMAGE = 500, VERSION = 1, LAND_PRICE = 200, EXPAND_PRICE = 2, SILO_PRICE = 100, SILO_MINUTES = 60, HIRE_PRICE = 50, BUILD_PRICE = 150, FINISH_GOLD = 1;
    public static final String NOT_ENOUGH = "Không đủ tiền", NOT_RIPE = "Cây chưa chín", NONE = "Không có vật phẩm này", BOUGHT = "Mua thành công";

    public static volatile int minutes;

    // The clock follows real time when the stand-in runs on its own (StandInServer.main): a real minute is one of its
    // minutes, or N of them with -Dfarm.speed=N
    public static Thread startClock() {
        int speed = Integer.getInteger("farm.speed", 1);
        Thread clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(Math.max(1, 60000 / speed));
                    minutes++;
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "farm clock");
        clock.setDaemon(true);
        clock.start();
        return clock;
    }

    public static class Plot {
        public int crop = -1, level = 1, planted, fertilised;
        public boolean sprayed, weeded, harvested;
    }

    public static class Beast {
        public int kind, born, fed, collected, cured = Integer.MIN_VALUE;
    }

    public static class Farm {
        public int coins = 500, gold = 10, rows, cols, siloLevel = 1, siloEnd = -1, recipe = -1, craftEnd, theme;
        public final List<Plot> plots = new ArrayList<>();
        public final List<Beast> animals = new ArrayList<>();
        public final Map<Integer, Integer> seeds = new TreeMap<>(), products = new TreeMap<>(), items = new TreeMap<>(), made = new TreeMap<>();

        Farm() {
            for (int i = 0; i < 8; i++) {
                plots.add(new Plot());
            }
            seeds.put(1, 2);
            items.put(111, 1);
            items.put(112, 1);
            items.put(114, 2);
            items.put(116, 1);
            Beast hen = new Beast();
            hen.kind = 60;
            hen.born = hen.collected = minutes - 60;
            hen.fed = minutes;
            animals.add(hen);
        }
    }

    // by account (static: tests look at it and move the clock)
    public static final Map<String, Farm> farms = new ConcurrentHashMap<>();

    public static Farm farm(Client c) {
        return farms.computeIfAbsent(c.account, a -> new Farm());
    }

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        if (client.mode != 10 || client.account == null) {
            return false;
        }
        Farm f = farm(client);
        synchronized (f) {
            switch (type) {
                case 51:
                    client.send(51, StandInServer.body(o -> {
                        o.writeByte(1);
                        o.writeShort(0);
                        o.writeShort(IMAGE);
                        o.writeInt(VERSION);
                        o.writeInt(1);
                    }));
                    return true;
                case 54: {
                    short image = in.readShort();
                    byte[] png = png(256, 64, Color.GREEN);
                    client.send(54, StandInServer.body(o -> {
                        o.writeShort(image);
                        o.writeShort(0);
                        o.writeShort(png.length);
                        o.write(png);
                    }));
                    return true;
                }
                case 55:
                    client.send(55, tables());
                    return true;
                case 56:
                    client.send(56, StandInServer.body(o -> {
                        o.writeShort(8);
                        for (int i = 0; i < 8; i++) {
                            o.writeByte(0);
                            o.writeShort(i * 16 % 128);
                            o.writeShort(0);
                            o.writeShort(16);
                            o.writeShort(16);
                        }
                    }));
                    return true;
                case 60:
                    client.send(60, inventory(f));
                    return true;
                case 61: {
                    int id = in.readInt();
                    for (int[] a : ANIMALS) {
                        for (int s = 0; s < 3; s++) {
                            sendPicture(client, 1000 + a[0] * 10 + s, png(16, 32, Color.ORANGE));
                        }
                    }
                    for (int pen = -8; pen <= -7; pen++) { // the pens (FarmScreen.placePens)
                        sendPicture(client, pen, png(22, 22, new Color(140, 90, 40)));
                    }
                    Farm owner = f;
                    for (Client c : server.clients) {
                        if (c.id == id && c.account != null) {
                            owner = farm(c);
                        }
                    }
                    client.send(61, snapshot(owner, id));
                    return true;
                }
                case 64: {
                    int id = in.readInt();
                    int p = in.readByte(), seed = in.readByte();
                    Plot plot = f.plots.get(p);
                    if (seed == -1) {
                        f.plots.set(p, new Plot());
                        f.plots.get(p).level = plot.level;
                        client.send(78, plotState(f, p));
                    } else if (count(f.seeds, seed) > 0 && (plot.crop == -1 || plot.harvested)) {
                        add(f.seeds, seed, -1);
                        plot.crop = seed;
                        plot.planted = plot.fertilised = minutes;
                        plot.sprayed = plot.harvested = false;
                        client.send(64, StandInServer.body(o -> {
                            o.writeInt(id);
                            o.writeByte(p);
                            o.writeByte(seed);
                        }));
                    } else {
                        refuse(client, f, NONE);
                    }
                    return true;
                }
                case 65: {
                    in.readInt();
                    int target = in.readByte(), item = in.readShort();
                    int[] def = item(item);
                    if (def == null || item != 100 && count(f.items, item) <= 0) {
                        refuse(client, f, NONE);
                        return true;
                    }
                    if (item != 100) {
                        add(f.items, item, -1);
                    }
                    client.send(65, StandInServer.body(o -> {
                        o.writeByte(target);
                        o.writeShort(item);
                    }));
                    if (def[2] == 0) {
                        Plot plot = f.plots.get(target);
                        if (def[1] == 2 || def[1] == 1) {
                            plot.fertilised = minutes;
                        } else if (def[1] == 3) {
                            plot.sprayed = true;
                        } else if (def[1] == 7) {
                            plot.weeded = true;
                        }
                        client.send(78, plotState(f, target));
                    } else {
                        Beast b = f.animals.get(target);
                        if (def[1] == 5) {
                            b.fed = minutes;
                        } else if (def[1] == 4) {
                            b.cured = minutes;
                        } else {
                            b.born -= 60;
                        }
                        client.send(79, animalState(f, target));
                    }
                    return true;
                }
                case 66: {
                    in.readInt();
                    int p = in.readByte();
                    Plot plot = f.plots.get(p);
                    if (plot.crop == -1 || plot.harvested || minutes - plot.planted < seed(plot.crop)[3] * 60) {
                        refuse(client, f, NOT_RIPE);
                        return true;
                    }
                    int yield = bugs(plot) ? seed(plot.crop)[4] / 2 : seed(plot.crop)[4];
                    plot.harvested = true;
                    add(f.products, plot.crop, yield);
                    client.send(66, StandInServer.body(o -> {
                        o.writeByte(p);
                        o.writeShort(yield);
                    }));
                    return true;
                }
                case 62: {
                    int item = in.readShort(), n = in.readByte(), currency = in.readByte();
                    int[] price = item < 50 ? seed(item) : item(item);
                    int cost = n * (item < 50 ? price[currency] : price[2 + currency]);
                    if (cost == 0 || !pay(f, currency, cost)) {
                        refuse(client, f, NOT_ENOUGH);
                        return true;
                    }
                    add(item < 50 ? f.seeds : f.items, item, n);
                    client.send(62, StandInServer.body(o -> {
                        o.writeShort(item);
                        o.writeByte(n);
                        o.writeInt(currency == 2 ? f.gold : f.coins);
                        o.writeByte(currency);
                    }));
                    return true;
                }
                case 71: {
                    int kind = in.readByte(), currency = in.readByte();
                    int[] a = animal(kind);
                    if (!pay(f, currency, a[currency])) {
                        refuse(client, f, NOT_ENOUGH);
                        return true;
                    }
                    Beast b = new Beast();
                    b.kind = kind;
                    b.born = b.fed = b.collected = minutes;
                    f.animals.add(b);
                    client.send(71, StandInServer.body(o -> {
                        o.writeByte(kind);
                        o.writeInt(currency == 2 ? f.gold : f.coins);
                        o.writeByte(currency);
                    }));
                    return true;
                }
                case 63: {
                    int item = in.readShort();
                    int n = count(f.products, item) + count(f.made, item);
                    int gain = n * (item < 50 ? seed(item)[1] / 2 : item < 100 ? 15 : 40);
                    f.products.remove(item);
                    f.made.remove(item);
                    f.coins += gain;
                    client.send(63, StandInServer.body(o -> {
                        o.writeInt(gain);
                        o.writeInt(f.coins);
                        o.writeShort(item);
                    }));
                    return true;
                }
                case 73: {
                    int id = in.readInt(), i = in.readByte();
                    f.coins += animal(f.animals.get(i).kind)[1] / 2;
                    f.animals.set(i, null);
                    client.send(73, StandInServer.body(o -> {
                        o.writeInt(id);
                        o.writeByte(i);
                        o.writeInt(f.coins);
                    }));
                    return true;
                }
                case 74: {
                    in.readInt();
                    int i = in.readByte();
                    Beast b = f.animals.get(i);
                    int yield = produce(b);
                    b.collected = minutes;
                    add(f.products, animal(b.kind)[5], yield);
                    client.send(74, StandInServer.body(o -> {
                        o.writeByte(i);
                        o.writeShort(yield);
                    }));
                    return true;
                }
                case 69:
                    in.readInt();
                    client.send(69, StandInServer.body(o -> o.writeUTF("Mua thêm 4 ô đất giá " + LAND_PRICE + " xu hoặc " + LAND_PRICE / 100 + " lượng?")));
                    return true;
                case 70: {
                    int id = in.readInt(), currency = in.readByte();
                    if (!pay(f, currency, currency == 2 ? LAND_PRICE / 100 : LAND_PRICE)) {
                        refuse(client, f, NOT_ENOUGH);
                        return true;
                    }
                    for (int i = 0; i < 4; i++) {
                        f.plots.add(new Plot());
                    }
                    client.send(70, StandInServer.body(o -> {
                        o.writeInt(id);
                        o.writeInt(currency == 2 ? f.gold : f.coins);
                        o.writeByte(currency == 2 ? 2 : 0);
                        o.writeUTF(BOUGHT);
                    }));
                    return true;
                }
                case 80:
                case 81: {
                    int step = in.readByte();
                    if (step == 0) {
                        question(client, type, (type == 80 ? "Mở rộng" : "Trang trí") + " nông trại giá " + EXPAND_PRICE + " ?");
                        return true;
                    }
                    int option = in.readByte();
                    if (pay(f, 1 + option, EXPAND_PRICE)) {
                        if (type == 80) {
                            f.cols++;
                        } else {
                            f.theme++;
                        }
                        client.send(type, StandInServer.body(o -> {
                            o.writeByte(1);
                            o.writeByte(option);
                            o.writeShort(EXPAND_PRICE);
                        }));
                    } else {
                        refuse(client, f, NOT_ENOUGH);
                    }
                    return true;
                }
                case 90:
                case 94: {
                    int step = in.readByte();
                    int price = type == 90 ? HIRE_PRICE : BUILD_PRICE;
                    if (step == 0) {
                        question(client, type, (type == 90 ? "Nâng cấp ô đất" : "Xây chuồng") + " giá " + price + " ?");
                        return true;
                    }
                    int currency = in.readByte();
                    if (!pay(f, currency, price)) {
                        refuse(client, f, NOT_ENOUGH);
                        return true;
                    }
                    if (type == 90) {
                        f.plots.get(0).level++;
                    } else {
                        f.theme++;
                    }
                    client.send(type, StandInServer.body(o -> {
                        o.writeByte(1);
                        o.writeByte(currency);
                        o.writeInt(price);
                        if (type == 90) {
                            o.writeByte(0);
                        } else {
                            o.writeInt(f.theme);
                        }
                        o.writeUTF(BOUGHT);
                    }));
                    return true;
                }
                case 84: {
                    if (in.readByte() == 0) {
                        client.send(84, StandInServer.body(o -> {
                            o.writeByte(0);
                            o.writeUTF("Nâng cấp kho giá " + SILO_PRICE + " xu, " + SILO_MINUTES + " phút ?");
                        }));
                    } else if (f.siloEnd < 0 && pay(f, 1, SILO_PRICE)) {
                        f.siloEnd = minutes + SILO_MINUTES;
                        client.send(84, StandInServer.body(o -> {
                            o.writeByte(1);
                            o.writeInt(SILO_PRICE);
                            o.writeShort(SILO_MINUTES);
                        }));
                    } else {
                        refuse(client, f, NOT_ENOUGH);
                    }
                    return true;
                }
                case 86: {
                    int step = in.readByte();
                    if (step == RECIPE[0]) {
                        craft(client, f, step);
                    } else if (step == 0) {
                        client.send(86, StandInServer.body(o -> {
                            o.writeByte(0);
                            o.writeUTF("Xong ngay với " + FINISH_GOLD + " lượng ?");
                        }));
                    } else if (f.siloEnd >= 0 && pay(f, 2, FINISH_GOLD)) {
                        f.siloEnd = -1;
                        f.siloLevel++;
                        client.send(86, StandInServer.body(o -> {
                            o.writeByte(1);
                            o.writeInt(FINISH_GOLD);
                            o.writeShort(f.siloLevel * 100);
                        }));
                    } else {
                        refuse(client, f, NOT_ENOUGH);
                    }
                    return true;
                }
                case 91:
                    craft(client, f, in.readShort());
                    return true;
                case 87: { // the silo's information, in the farm's message (70)
                    int held = f.products.values().stream().mapToInt(Integer::intValue).sum();
                    refuse(client, f, "Kho cấp " + f.siloLevel + ": " + held + "/" + f.siloLevel * 100
                            + (f.siloEnd < 0 ? "" : ", nâng cấp còn " + Math.max(0, f.siloEnd - minutes) + " phút"));
                    return true;
                }
                case 92:
                    if (f.recipe == -1 || minutes < f.craftEnd) {
                        refuse(client, f, NONE);
                        return true;
                    }
                    add(f.made, RECIPE[1], 1);
                    f.recipe = -1;
                    client.send(92, new byte[0]);
                    return true;
                case 93: {
                    if (in.readByte() == 0) {
                        client.send(93, StandInServer.body(o -> {
                            o.writeByte(0);
                            o.writeUTF("Xong ngay với " + FINISH_GOLD + " lượng ?");
                        }));
                    } else if (f.recipe != -1 && pay(f, 2, FINISH_GOLD)) {
                        f.craftEnd = minutes;
                        client.send(93, StandInServer.body(o -> {
                            o.writeByte(1);
                            o.writeInt(FINISH_GOLD);
                        }));
                    } else {
                        refuse(client, f, NOT_ENOUGH);
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    private static int[] seed(int id) {
        for (int[] s : SEEDS) {
            if (s[0] == id) {
                return s;
            }
        }
        return null;
    }

    private static int[] animal(int id) {
        for (int[] a : ANIMALS) {
            if (a[0] == id) {
                return a;
            }
        }
        return null;
    }

    private static int[] item(int id) {
        for (int[] i : ITEMS) {
            if (i[0] == id) {
                return i;
            }
        }
        return null;
    }

    private static int count(Map<Integer, Integer> m, int id) {
        return m.getOrDefault(id, 0);
    }

    private static void add(Map<Integer, Integer> m, int id, int n) {
        m.merge(id, n, Integer::sum);
        if (m.get(id) <= 0) {
            m.remove(id);
        }
    }

    // currency 1 coins, 2 gold
    private static boolean pay(Farm f, int currency, int cost) {
        if ((currency == 2 ? f.gold : f.coins) < cost) {
            return false;
        }
        if (currency == 2) {
            f.gold -= cost;
        } else {
            f.coins -= cost;
        }
        return true;
    }

    // Starts the recipe when its carrots are held and nothing is being made (-1 clears the slot)
    private static void craft(Client client, Farm f, int r) throws IOException {
        if (r == -1) {
            f.recipe = -1;
        } else if (r == RECIPE[0] && f.recipe == -1 && count(f.products, 1) >= RECIPE[3]) {
            add(f.products, 1, -RECIPE[3]);
            f.recipe = r;
            f.craftEnd = minutes + RECIPE[2];
        } else {
            refuse(client, f, NONE);
            return;
        }
        client.send(91, StandInServer.body(o -> {
            o.writeShort(f.recipe);
            if (f.recipe != -1) {
                o.writeShort(f.craftEnd - minutes);
            }
        }));
    }

    private static void refuse(Client client, Farm f, String message) throws IOException {
        client.send(70, StandInServer.body(o -> {
            o.writeInt(client.id);
            o.writeInt(f.coins);
            o.writeByte(0);
            o.writeUTF(message);
        }));
    }

    private static void question(Client client, int type, String text) throws IOException {
        client.send(type, StandInServer.body(o -> {
            o.writeByte(0);
            o.writeUTF(text);
        }));
    }

    // Bugs come 20 minutes after planting, unless sprayed
    private static boolean bugs(Plot p) {
        return p.crop != -1 && !p.sprayed && !p.harvested && minutes - p.planted >= 20;
    }

    // An adult animal gives one product an hour since the last collection
    private static int produce(Beast b) {
        return minutes - b.born < animal(b.kind)[3] * 60 ? 0 : (minutes - b.collected) / 60;
    }

    private static void sendPicture(Client client, int id, byte[] png) throws IOException {
        client.send(82, StandInServer.body(o -> {
            o.writeShort(id);
            o.writeShort(png.length);
            o.write(png);
        }));
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(2, 2, w - 4, h - 4);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static byte[] tables() throws IOException {
        return StandInServer.body(o -> {
            o.writeByte(SEEDS.length);
            for (int i = 0; i < SEEDS.length; i++) {
                int[] s = SEEDS[i];
                o.writeShort(s[0]);
                o.writeUTF(SEED_NAMES[i]);
                o.writeUTF("");
                o.writeInt(s[1]);
                o.writeInt(s[2]);
                o.writeShort(s[3]);
                o.writeShort(0);
                o.writeShort(-1);
                o.writeShort(s[4]);
                o.writeShort(0);
                o.writeBoolean(false);
                o.writeBoolean(true);
                o.writeByte(8);
                for (int j = 0; j < 8; j++) {
                    o.writeShort(j);
                }
            }
            o.writeByte(ANIMALS.length);
            for (int i = 0; i < ANIMALS.length; i++) {
                int[] a = ANIMALS[i];
                o.writeShort(a[0]);
                o.writeShort(1000 + a[0] * 10);
                o.writeByte(a[4]);
                o.writeUTF(ANIMAL_NAMES[i]);
                o.writeInt(a[1]);
                o.writeInt(a[2]);
                o.writeShort(a[3]);
                o.writeShort(1000 + a[0] * 10);
                o.writeByte(a[6]);
                o.writeByte(2);
                o.writeByte(3);
                for (int s = 0; s < 3; s++) {
                    o.writeShort(1000 + a[0] * 10 + s);
                }
                o.writeByte(4);
                o.writeByte(12);
                for (int r = 0; r < 4; r++) {
                    for (int c = 0; c < 12; c++) {
                        o.writeByte(c % 2);
                    }
                }
            }
            o.writeByte(0);
            o.writeByte(ITEMS.length);
            for (int i = 0; i < ITEMS.length; i++) {
                int[] it = ITEMS[i];
                o.writeShort(it[0]);
                o.writeUTF(ITEM_NAMES[i]);
                o.writeByte(it[1]);
                o.writeByte(it[2]);
                o.writeInt(it[3]);
                o.writeInt(it[4]);
                o.writeBoolean(it[1] != 0);
                o.writeShort(2000 + it[0]);
            }
            o.writeByte(1);
            o.writeShort(RECIPE[0]);
            o.writeUTF(ITEM_NAMES[5]);
            o.writeShort(RECIPE[1]);
            o.writeByte(1);
            o.writeShort(1);
            o.writeShort(RECIPE[3]);
        });
    }

    // [seeds: id byte, count][products][coins][population][capacity][warehouse: id short, count][made][theme][0][read only]
    private static byte[] inventory(Farm f) throws IOException {
        return StandInServer.body(o -> {
            stacks(o, f.seeds, false);
            stacks(o, f.products, false);
            o.writeInt(f.coins);
            o.writeByte(f.animals.size());
            o.writeByte(20);
            stacks(o, f.items, true);
            stacks(o, f.made, true);
            o.writeByte(f.theme);
            o.writeInt(0);
            o.writeBoolean(false);
        });
    }

    private static void stacks(DataOutputStream o, Map<Integer, Integer> m, boolean shortIds) throws IOException {
        o.writeByte(m.size());
        for (Map.Entry<Integer, Integer> e : m.entrySet()) {
            if (shortIds) {
                o.writeShort(e.getKey());
            } else {
                o.writeByte(e.getKey());
            }
            o.writeShort(e.getValue());
        }
    }

    private static byte[] snapshot(Farm f, int id) throws IOException {
        return StandInServer.body(o -> {
            o.writeInt(id);
            o.writeByte(f.plots.size());
            for (int i = 0; i < f.plots.size(); i++) {
                byte[] p = plotState(f, i);
                // an empty plot is its [-1] alone here
                o.write(p, 1, f.plots.get(i).crop == -1 ? 1 : p.length - 1);
            }
            o.writeByte(f.animals.size());
            for (int i = 0; i < f.animals.size(); i++) {
                byte[] a = animalState(f, i);
                o.write(a, 1, a.length - 1);
            }
            o.writeByte(f.rows);
            o.writeByte(f.cols);
            o.writeShort(f.siloLevel);
            o.writeShort(f.siloLevel * 100);
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(f.siloEnd < 0 ? 0 : f.siloEnd - minutes);
            for (Plot p : f.plots) {
                o.writeByte(p.level);
            }
            o.writeShort(f.recipe == -1 ? 0 : f.recipe);
            o.writeShort(f.recipe == -1 ? 0 : Math.max(0, f.craftEnd - minutes));
        });
    }

    // 78 [plot][crop, -1 none][minutes grown][fertility %][100 harvested][ripe][bugs][weeds], the client reads it whole
    // for any plot: an empty one nothing grown, no fertility, nothing harvested, not ripe, no bugs and no weeds
    private static byte[] plotState(Farm f, int i) throws IOException {
        Plot p = f.plots.get(i);
        return StandInServer.body(o -> {
            o.writeByte(i);
            o.writeByte(p.crop);
            if (p.crop != -1) {
                int grown = minutes - p.planted;
                o.writeShort(grown);
                o.writeByte(Math.max(0, 100 - (minutes - p.fertilised) / 2));
                o.writeByte(p.harvested ? 100 : 0);
                o.writeBoolean(grown >= seed(p.crop)[3] * 60);
                o.writeBoolean(bugs(p));
                o.writeBoolean(p.crop != -1 && !p.weeded && !p.harvested && minutes - p.planted >= 40);
            } else {
                o.writeShort(0);
                o.writeByte(0);
                o.writeByte(0);
                o.writeBoolean(false);
                o.writeBoolean(false);
                o.writeBoolean(false);
            }
        });
    }

    // 79 [animal][kind][age in minutes][fed %][products][stage][hungry: unfed for an hour][sick][weak]
    private static byte[] animalState(Farm f, int i) throws IOException {
        Beast b = f.animals.get(i);
        return StandInServer.body(o -> {
            o.writeByte(i);
            o.writeByte(b == null ? -1 : b.kind);
            if (b == null) {
                return;
            }
            o.writeInt(minutes - b.born);
            o.writeByte(Math.max(0, 100 - (minutes - b.fed)));
            o.writeByte(Math.min(127, produce(b)));
            o.writeByte(Math.min(2, (minutes - b.born) / Math.max(1, animal(b.kind)[3] * 20)));
            o.writeBoolean(minutes - b.fed > 60);
            o.writeBoolean(minutes - b.fed > 120 && b.cured < b.fed);
            o.writeBoolean(false);
        });
    }
}
