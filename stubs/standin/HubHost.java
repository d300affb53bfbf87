/*
 * Part of the STAND-IN SERVER (see StandInServer): the game hub's requests. It keeps each account's one xu (1000 at
 * first; the login's -4 sends it, and the shop, the player's info and the house, ItemsHost and HouseHost, use it) and
 * where its lucky wheel stopped (its xèng is the rooms', RoomsHost, read by the login too; its farm xu the farm's
 * coins, FarmHost), and answers:
 * -30 [1] (rankings) with -23, the accounts by xu, each [rank][label][""][detail with the asker's own rank];
 * -95 [amount] (transfer xu to xèng) with -33 [-amount][2] and -102 [id][xèng] to the player and the others on his map,
 * or -8 [refusal] when he has less xu; -76 [text]([serial][code]) and -91 [code] (top-up) with -8 "not paid", unless a
 * test called pay(account, xu) first: then -33 [xu][2] and -8 "paid"; -79 (the ways to top up) with -79 [count] and each
 * [label][command][code]: an SMS, a card and a server payment, as TopUpListScreen reads them; 75 [amount][direction] (farm exchange, 0 the rate)
 * with -33 [xu changed][2] when it changes them, then 75 [farm xu][0][message]; -64 [wheel][strength] (lucky wheel) with -64 [id][frames][3 prizes] to him and his map:
 * the wheel turns as WheelScreen turns it and the prizes are those of PRIZES on the slots that stop at 150, 180, 210°.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HubHost implements Host {

    // The wheel's 12 slots: {kind, value}; kind 2 points, 3 xp, 4 xu (ResultEntry)
    public static final int[][] PRIZES = {{4, 100}, {3, 20}, {2, 50}, {4, 500}, {3, 50}, {2, 100}, {4, 200}, {3, 10}, {2, 20}, {4, 1000}, {3, 100}, {2, 10}};

    static final int FARM_RATE = 10;

    // account -> {xu, -, -, wheel angle} (its xèng is RoomsHost's, its farm xu FarmHost's)
    final Map<String, int[]> balances = new ConcurrentHashMap<>();

    // account -> xu the next top-up of that account pays (set only by a test)
    static final Map<String, Integer> paid = new ConcurrentHashMap<>();

    public static void pay(String account, int xu) {
        paid.put(account, xu);
    }

    int[] balance(String account) {
        return balances.computeIfAbsent(account, a -> new int[] {1000, 0, 0, 0});
    }

    // The ways to top up: label, command (the account in place of %user%), code
    static final String[][] WAYS = {{"Tin nhắn SMS", "sms://8785 NAP %user%", "1"}, {"Thẻ cào", "Thẻ cào napthe:VT", "2"},
            {"Chuyển khoản", "ServerNap:NAP100", "3"}};

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        int[] b = client.account == null ? null : balance(client.account);
        switch (type) {
            case -30:
                in.mark(1);
                if (in.readByte() != 1) {
                    in.reset();
                    return false;
                }
                client.send(-23, rankings(server, client.account));
                return true;
            case -95: {
                int amount = in.readInt();
                if (amount > b[0]) {
                    message(client, "Bạn không đủ xu để chuyển");
                    return true;
                }
                // the account's one xèng: the rooms' (RoomsHost), which the login also reads
                RoomsHost rooms = (RoomsHost) server.hosts[3];
                int total;
                synchronized (rooms) {
                    total = rooms.money(client.account) + amount;
                    rooms.money.put(client.account, total);
                }
                xu(client, -amount);
                byte[] xeng = StandInServer.body(o -> {
                    o.writeInt(client.id);
                    o.writeInt(total);
                });
                client.send(-102, xeng);
                server.toOthers(client, -102, -102, xeng);
                return true;
            }
            case -79:
                client.send(-79, StandInServer.body(o -> {
                    o.writeByte(WAYS.length);
                    for (String[] way : WAYS) {
                        for (String s : way) {
                            o.writeUTF(s);
                        }
                    }
                }));
                return true;
            case -76:
            case -91: {
                Integer xu = paid.remove(client.account);
                if (xu == null) {
                    message(client, "Giao dịch chưa được thanh toán");
                    return true;
                }
                xu(client, xu);
                message(client, "Nạp thành công " + xu + " xu");
                return true;
            }
            case 75: {
                int amount = in.readInt();
                byte direction = in.readByte();
                String text;
                // the farm's own coins (FarmHost), which its shop takes from
                FarmHost.Farm farm = FarmHost.farm(client);
                if (amount <= 0) {
                    text = "Tỉ giá: 1 xu = " + FARM_RATE + " xu nông trại";
                } else if (amount > (direction == 1 ? b[0] : farm.coins)) {
                    text = "Bạn không đủ tiền để đổi";
                } else if (direction == 1) {
                    farm.coins += amount * FARM_RATE;
                    text = "Đổi " + amount + " xu được " + amount * FARM_RATE + " xu nông trại";
                    xu(client, -amount);
                } else {
                    farm.coins -= amount;
                    text = "Đổi " + amount + " xu nông trại được " + amount / FARM_RATE + " xu";
                    xu(client, amount / FARM_RATE);
                }
                client.send(75, StandInServer.body(o -> {
                    o.writeInt(farm.coins);
                    o.writeInt(0);
                    o.writeUTF(text);
                }));
                return true;
            }
            case -64: {
                in.readShort();
                int[] spin = spin(b[3], in.readShort());
                b[3] = spin[0];
                int[][] prizes = prizesAt(spin[0]);
                byte[] reply = StandInServer.body(o -> {
                    o.writeInt(client.id);
                    o.writeShort(spin[1]);
                    o.writeByte(prizes.length);
                    for (int[] p : prizes) {
                        o.writeByte(p[0]);
                        o.writeInt(p[1]);
                    }
                });
                for (int[] p : prizes) {
                    if (p[0] == 4) {
                        b[0] += p[1];
                    }
                }
                client.send(-64, reply);
                server.toOthers(client, -64, -64, reply);
                return true;
            }
        }
        return false;
    }

    // WheelScreen.update from angle (twentieths of a degree) with the strength sent: {the angle it stops at, frames}
    static int[] spin(int angle, int strength) {
        int timer = 100 + strength, frames = 0;
        while (timer > 0) {
            angle -= timer;
            if (angle < 0) {
                angle += 7200;
            }
            if (timer >= 10) {
                timer--;
            } else if (angle / 20 % 30 == 0) {
                timer = 0;
            }
            frames++;
        }
        return new int[] {angle, frames};
    }

    // The slots that stop at 150, 180 and 210 degrees: slot i is at angle / 20 + 30 i
    static int[][] prizesAt(int angle) {
        int m = angle / 20 / 30;
        return new int[][] {PRIZES[(17 - m) % 12], PRIZES[(18 - m) % 12], PRIZES[(19 - m) % 12]};
    }

    private byte[] rankings(StandInServer server, String asker) throws IOException {
        List<String> names = new ArrayList<>(server.accounts.keySet());
        names.sort((x, y) -> balance(y)[0] != balance(x)[0] ? balance(y)[0] - balance(x)[0] : x.compareTo(y));
        String own = "Hạng của bạn: " + (names.indexOf(asker) + 1) + "/" + names.size();
        return StandInServer.body(o -> {
            for (int i = 0; i < names.size(); i++) {
                int[] b = balance(names.get(i));
                o.writeUTF(String.valueOf(i + 1));
                o.writeUTF((i + 1) + ". " + names.get(i) + " - " + b[0] + " xu");
                o.writeUTF("");
                o.writeUTF(names.get(i) + ": " + b[0] + " xu, " + ((RoomsHost) server.hosts[3]).money(names.get(i)) + " xèng. " + own);
            }
        });
    }

    // Changes the account's one xu by that many, and the xu shown with it (-33 [xu][2])
    void xu(Client client, int xu) throws IOException {
        balance(client.account)[0] += xu;
        client.send(-33, StandInServer.body(o -> {
            o.writeInt(xu);
            o.writeByte(2);
        }));
    }

    private static void message(Client client, String text) throws IOException {
        client.send(-8, StandInServer.body(o -> o.writeUTF(text)));
    }
}
