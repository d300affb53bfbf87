// Part of the STAND-IN SERVER (see StandInServer): the card and board rooms, a plain table host, not a rules engine.
// Room r is the game of hub icon r (0 Tien Len, 1 the four-player board game, 2 the gem duel, 3 the dice game), with
// TABLES tables. It keeps the seats, ready flags, owner and stake of each table, and each account's xeng.
// 7 [room] -> 7 [room][n]{[table][stake group]}; 8 [table] -> 8 the table (a full one: -8 [message]), the others 10;
// 10 from the table list (its menu's Chọn) joins the first table with a free seat;
// 9 chat, 12 kick (owner; the kicked gets -8 and the tables), 15 leave (the others 11, a new owner 14), 16 ready,
// 14 [id] hands the table over (owner; all get 14), 18 a table name (kept by no one), a closed connection leaves,
// 19 stake (owner), 20 start (owner, all others ready): Tien Len deals 13 shuffled cards each (20), relays a play
// 21 and a pass 49 with the next turn (all the others passed: the table clears), and ends the round when a hand is
// empty (51 each, 50 the others' cards); the gem duel sends the start board (20), relays a swap 21, answers the board
// after it (64) with the matched cells, the new gems and the health, then the turn 49, and at 0 health the result 51;
// a 24 (the mover's time is up or he quits) gives the other the turn with the board as it stands (24);
// the board game and the dice game play one turn themselves (seats, turn, dice, move, scores) and end the round.
// Every reply after the table list starts with [room][table].
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class RoomsHost implements Host {

    static final int TABLES = 6, STAKE = 100, HP = 100;
    static final String FULL = "Bàn đã đủ người", KICKED = "Bạn bị chủ bàn mời ra";

    static class Table {
        final int room, id;
        final Client[] seats;
        final boolean[] ready;
        Client owner;
        int stake = STAKE, turn = -1, last = -1;
        List<List<Integer>> hands = new ArrayList<>();
        int[] hp;
        byte[] board = new byte[64];

        Table(int room, int id) {
            this.room = room;
            this.id = id;
            seats = new Client[room == 2 ? 2 : 4];
            ready = new boolean[seats.length];
        }
    }

    final Random random = new Random();
    final Map<String, Table> tables = new ConcurrentHashMap<>();
    // account -> the room whose tables it asked for, its table, its xeng
    final Map<String, Integer> rooms = new ConcurrentHashMap<>(), money = new ConcurrentHashMap<>();
    final Map<String, Table> seated = new ConcurrentHashMap<>();

    public synchronized boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        if (type == 7) {
            leave(client);
            int room = in.readByte();
            rooms.put(client.account, room);
            client.send(7, StandInServer.body(o -> {
                o.writeByte(room);
                o.writeByte(TABLES);
                for (int t = 0; t < TABLES; t++) {
                    o.writeByte(t);
                    o.writeByte(t / 3);
                }
            }));
            return true;
        }
        if (type == 8 && rooms.containsKey(client.account)) {
            join(client, table(rooms.get(client.account), in.readByte()));
            return true;
        }
        if (type == 10 && !seated.containsKey(client.account) && rooms.containsKey(client.account)) {
            // "Chọn" in the table list's menu: the first table of the room with a free seat
            for (int i = 0; i < TABLES; i++) {
                Table free = table(rooms.get(client.account), i);
                if (seat(free, null) != -1) {
                    join(client, free);
                    return true;
                }
            }
            client.send(-8, StandInServer.body(o -> o.writeUTF(FULL)));
            return true;
        }
        Table t = seated.get(client.account);
        if (t == null || type == 17 || seat(t, client) == -1) {
            return t != null;
        }
        if (type == 21 && t.room == 2 || type == 64 || type == 49 && t.room == 2 || type == 24) {
            gem(t, client, type, in);
            return true;
        }
        if (type != 10 && type != 11) {
            in.readByte();
            in.readByte();
        }
        int seat = seat(t, client);
        switch (type) {
            case 9: {
                String text = in.readUTF();
                toTable(t, client, 9, o -> {
                    o.writeInt(client.id);
                    o.writeUTF(text);
                });
                break;
            }
            case 10:
            case 11:
            case 15:
                leave(client);
                break;
            case 14: {
                int id = in.readInt();
                for (Client c : t.seats) {
                    if (client == t.owner && c != null && c.id == id && c != client) {
                        t.owner = c;
                        toTable(t, null, 14, o -> o.writeInt(c.id));
                    }
                }
                break;
            }
            case 18:
                in.readUTF();
                break;
            case 12: {
                int id = in.readInt();
                for (Client c : t.seats) {
                    if (client == t.owner && c != null && c.id == id && c != client) {
                        leave(c);
                        c.send(-8, StandInServer.body(o -> o.writeUTF(KICKED)));
                    }
                }
                break;
            }
            case 16: {
                t.ready[seat] = in.readByte() != 0;
                toTable(t, null, 16, o -> {
                    o.writeInt(client.id);
                    o.writeBoolean(t.ready[seat]);
                });
                break;
            }
            case 19:
                if (client == t.owner) {
                    t.stake = in.readInt();
                    java.util.Arrays.fill(t.ready, false);
                    toTable(t, null, 19, o -> o.writeInt(t.stake));
                }
                break;
            case 20:
                if (client == t.owner && allReady(t)) {
                    start(t);
                }
                break;
            case 21:
                play(t, client, in);
                break;
            case 49:
                pass(t, client);
                break;
            default:
                return false;
        }
        return true;
    }

    Table table(int room, int id) {
        return tables.computeIfAbsent(room + ":" + id, k -> new Table(room, id));
    }

    static int seat(Table t, Client c) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == c) {
                return i;
            }
        }
        return -1;
    }

    int money(Client c) {
        return money(c.account);
    }

    int money(String account) {
        return money.computeIfAbsent(account, a -> 10000);
    }

    void join(Client client, Table t) throws IOException {
        int seat = seat(t, null);
        if (seat == -1) {
            client.send(-8, StandInServer.body(o -> o.writeUTF(FULL)));
            return;
        }
        t.seats[seat] = client;
        t.ready[seat] = false;
        if (t.owner == null) {
            t.owner = client;
        }
        seated.put(client.account, t);
        client.send(8, StandInServer.body(o -> {
            o.writeByte(t.room);
            o.writeByte(t.id);
            o.writeInt(t.owner.id);
            o.writeInt(t.stake);
            o.writeByte(t.seats.length);
            for (int i = 0; i < t.seats.length; i++) {
                Client c = t.seats[i];
                o.writeInt(c == null ? -1 : c.id);
                o.writeUTF(c == null ? "" : c.account);
                o.writeInt(c == null ? 0 : money(c));
                o.writeBoolean(t.ready[i]);
            }
        }));
        toTable(t, client, 10, o -> {
            o.writeByte(seat);
            o.writeInt(client.id);
            o.writeUTF(client.account);
            o.writeInt(money(client));
        });
    }

    synchronized void leave(Client client) throws IOException {
        Table t = seated.get(client.account);
        if (t == null || seat(t, client) == -1) {
            return;
        }
        seated.remove(client.account);
        t.seats[seat(t, client)] = null;
        t.turn = -1;
        toTable(t, null, 11, o -> o.writeInt(client.id));
        if (t.owner == client) {
            t.owner = null;
            for (Client c : t.seats) {
                if (c != null && t.owner == null) {
                    t.owner = c;
                    toTable(t, null, 14, o -> o.writeInt(c.id));
                }
            }
        }
        client.send(7, StandInServer.body(o -> {
            o.writeByte(t.room);
            o.writeByte(TABLES);
            for (int i = 0; i < TABLES; i++) {
                o.writeByte(i);
                o.writeByte(i / 3);
            }
        }));
    }

    static boolean allReady(Table t) {
        int others = 0;
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null && t.seats[i] != t.owner) {
                if (!t.ready[i]) {
                    return false;
                }
                others++;
            }
        }
        return others > 0;
    }

    // Sends [room][table] and the rest to everyone at the table but except
    void toTable(Table t, Client except, int type, StandInServer.Body rest) throws IOException {
        byte[] body = StandInServer.body(o -> {
            o.writeByte(t.room);
            o.writeByte(t.id);
            rest.write(o);
        });
        for (Client c : t.seats) {
            if (c != null && c != except) {
                try {
                    c.send(type, body);
                } catch (IOException | RuntimeException e) {
                    // a seat whose connection has gone (a write cut off leaves its key place out of range): it is
                    // freed when its reader ends
                }
            }
        }
    }

    // The seat after from that holds a player with cards (Tien Len) or any player
    static int next(Table t, int from) {
        for (int i = 1; i <= t.seats.length; i++) {
            int s = (from + i) % t.seats.length;
            if (t.seats[s] != null && (t.room != 0 || !t.hands.get(s).isEmpty())) {
                return s;
            }
        }
        return from;
    }

    void start(Table t) throws IOException {
        java.util.Arrays.fill(t.ready, false);
        if (t.room == 0) {
            List<Integer> deck = new ArrayList<>();
            for (int i = 0; i < 52; i++) {
                deck.add(i);
            }
            Collections.shuffle(deck, random);
            t.hands.clear();
            t.turn = -1;
            for (int s = 0; s < t.seats.length; s++) {
                t.hands.add(new ArrayList<>(t.seats[s] == null ? Collections.emptyList() : deck.subList(s * 13, s * 13 + 13)));
                if (t.hands.get(s).contains(0) || t.turn == -1 && t.seats[s] != null) {
                    t.turn = s;
                }
            }
            t.last = t.turn;
            int first = t.seats[t.turn].id;
            for (int s = 0; s < t.seats.length; s++) {
                List<Integer> hand = t.hands.get(s);
                if (t.seats[s] != null) {
                    t.seats[s].send(20, StandInServer.body(o -> {
                        o.writeByte(t.room);
                        o.writeByte(t.id);
                        o.writeByte(20);
                        for (int card : hand) {
                            o.writeByte(card);
                        }
                        o.writeInt(first);
                    }));
                }
            }
        } else if (t.room == 2) {
            t.hp = new int[] {HP, HP};
            for (int i = 0; i < 64; i++) {
                do {
                    t.board[i] = (byte) random.nextInt(6);
                } while (i % 8 > 1 && t.board[i] == t.board[i - 1] && t.board[i] == t.board[i - 2]
                        || i > 15 && t.board[i] == t.board[i - 8] && t.board[i] == t.board[i - 16]);
            }
            t.turn = seat(t, t.owner);
            for (Client c : t.seats) {
                sendGems(c);
            }
            toTable(t, null, 20, o -> {
                o.writeByte(30);
                o.writeInt(t.owner.id);
                o.write(t.board);
                for (Client c : t.seats) {
                    o.writeInt(c.id);
                    o.writeShort(HP);
                    o.writeShort(HP);
                    o.writeShort(0);
                    o.writeShort(HP);
                }
            });
        } else {
            playRound(t);
        }
    }

    void play(Table t, Client client, DataInputStream in) throws IOException {
        int seat = seat(t, client);
        byte[] cards = new byte[in.readByte()];
        in.readFully(cards);
        List<Integer> hand = t.hands.get(seat);
        for (byte c : cards) {
            if (t.turn != seat || !hand.contains((int) c)) {
                return;
            }
        }
        for (byte c : cards) {
            hand.remove((Integer) (int) c);
        }
        t.last = seat;
        t.turn = next(t, seat);
        int nextId = hand.isEmpty() ? -1 : t.seats[t.turn].id;
        toTable(t, null, 21, o -> {
            o.writeInt(client.id);
            o.writeByte(cards.length);
            o.write(cards);
            o.writeInt(nextId);
        });
        if (hand.isEmpty()) {
            endRound(t, seat);
        }
    }

    void pass(Table t, Client client) throws IOException {
        int seat = seat(t, client);
        if (t.turn != seat) {
            return;
        }
        t.turn = next(t, seat);
        boolean clear = t.turn == t.last;
        toTable(t, null, 49, o -> {
            o.writeInt(client.id);
            o.writeInt(t.seats[t.turn].id);
            o.writeBoolean(clear);
        });
    }

    // Tien Len: the winner takes the stake of each other player; the others' hands are shown
    void endRound(Table t, int winner) throws IOException {
        int rank = 1;
        for (int s = 0; s < t.seats.length; s++) {
            Client c = t.seats[s];
            if (c != null) {
                int losers = 0;
                for (Client o : t.seats) {
                    losers += o != null && o != c ? 1 : 0;
                }
                int r = s == winner ? 0 : rank++, gain = s == winner ? t.stake * losers : -t.stake;
                money.put(c.account, money(c) + gain);
                toTable(t, null, 51, o -> {
                    o.writeInt(c.id);
                    o.writeByte(r);
                    o.writeInt(gain);
                    o.writeInt(0);
                });
            }
        }
        for (int s = 0; s < t.seats.length; s++) {
            Client c = t.seats[s];
            List<Integer> hand = t.hands.get(s);
            if (c != null && s != winner) {
                toTable(t, null, 50, o -> {
                    o.writeInt(c.id);
                    o.writeByte(hand.size());
                    for (int card : hand) {
                        o.writeByte(card);
                    }
                });
            }
        }
        t.turn = -1;
    }

    // The gem duel: 21 [from][to] is relayed to both; 64 [board] the mover's board after the swap gets the matches
    void gem(Table t, Client client, int type, DataInputStream in) throws IOException {
        int seat = seat(t, client);
        if (t.turn != seat) {
            return;
        }
        if (type == 24) {
            // the mover gives the turn up: the other player gets it, with the board as it stands
            t.turn = 1 - seat;
            toTable(t, null, 24, o -> {
                o.writeInt(t.seats[t.turn].id);
                o.write(t.board);
            });
            return;
        }
        if (type == 21) {
            byte from = in.readByte(), to = in.readByte();
            toTable(t, null, 21, o -> {
                o.writeInt(client.id);
                o.writeByte(from);
                o.writeByte(to);
            });
            return;
        }
        if (type == 64) {
            in.readFully(t.board);
            List<Integer> matched = matches(t.board);
            int other = 1 - seat;
            t.hp[other] = Math.max(0, t.hp[other] - 10 * matched.size());
            toTable(t, null, 64, o -> {
                // each matched cell, then a top cell of its column that a new gem fills
                o.writeByte(matched.size());
                int[] filled = new int[8];
                for (int cell : matched) {
                    o.writeByte(cell);
                    o.writeByte(filled[cell % 8]++ * 8 + cell % 8);
                    o.writeByte(random.nextInt(6));
                }
                o.writeByte(1);
                o.writeByte(0);
                for (int s = 0; s < 2; s++) {
                    o.writeInt(t.seats[s].id);
                    o.writeByte(s == other && !matched.isEmpty() ? 1 : 0);
                    o.writeShort(t.hp[s]);
                    o.writeShort(HP);
                    o.writeShort(0);
                    o.writeBoolean(false);
                }
            });
            if (t.hp[other] == 0) {
                toTable(t, null, 51, o -> {
                    for (int s = 0; s < 2; s++) {
                        int gain = s == other ? -t.stake : t.stake;
                        money.put(t.seats[s].account, money(t.seats[s]) + gain);
                        o.writeInt(t.seats[s].id);
                        o.writeInt(gain);
                    }
                });
                t.turn = -1;
                return;
            }
        }
        t.turn = 1 - seat;
        toTable(t, null, 49, o -> o.writeInt(t.seats[t.turn].id));
    }

    // The gem duel's pictures, as -98 [id][size][png]: the six gems one under the other (875 24 pixels a side, 876 16),
    // the score marks (877, as 876), the cursor's two frames (878, 879)
    static void sendGems(Client c) throws IOException {
        int[] colors = {0xffe03030, 0xff30c030, 0xff3060f0, 0xfff0d020, 0xffc040e0, 0xfff08020};
        for (int id = 875; id <= 879; id++) {
            int size = id == 875 || id == 878 ? 24 : 16, frames = id < 878 ? 6 : 2;
            BufferedImage img = new BufferedImage(size, size * frames, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int f = 0; f < frames; f++) {
                if (id < 878) {
                    g.setColor(new Color(colors[f], true));
                    g.fillOval(2, f * size + 2, size - 4, size - 4);
                } else {
                    g.setColor(f == 0 ? Color.WHITE : Color.YELLOW);
                    g.drawRect(0, f * size, size - 1, size - 1);
                    g.drawRect(1, f * size + 1, size - 3, size - 3);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            int image = id;
            c.send(-98, StandInServer.body(o -> {
                o.writeShort(image);
                o.writeShort(png.size());
                o.write(png.toByteArray());
            }));
        }
    }

    // The cells in three or more of a kind in a row or a column
    static List<Integer> matches(byte[] board) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            boolean row = i % 8 < 6 && board[i] == board[i + 1] && board[i] == board[i + 2];
            boolean col = i < 48 && board[i] == board[i + 8] && board[i] == board[i + 16];
            for (int k = 0; k < 3; k++) {
                if (row && !cells.contains(i + k)) {
                    cells.add(i + k);
                }
                if (col && !cells.contains(i + 8 * k)) {
                    cells.add(i + 8 * k);
                }
            }
        }
        return cells;
    }

    // The board game (room 1) and the dice game (room 3) play one turn of the first player and end the round
    void playRound(Table t) throws IOException {
        int first = seat(t, t.owner), n = t.seats.length;
        int[] dice = {1 + random.nextInt(6), 1 + random.nextInt(6), 1 + random.nextInt(6)};
        int id = t.owner.id, steps = dice[0] + dice[1];
        if (t.room == 1) {
            toTable(t, null, 20, o -> {
                o.writeByte(n);
                for (int i = 0; i < 9; i++) {
                    o.writeByte(i % n);
                }
                o.writeInt(id);
                o.writeInt(1);
            });
            toTable(t, null, 49, o -> {
                o.writeInt(id);
                o.writeInt(id);
            });
            toTable(t, null, 65, o -> {
                o.writeInt(steps);
                o.writeBoolean(true);
                o.writeBoolean(false);
                for (int i = 0; i < 4; i++) {
                    o.writeInt(i < 2 ? dice[i] : 0);
                }
                o.writeByte(dice[0]);
                o.writeByte(dice[1]);
            });
            toTable(t, null, 51, o -> {
                for (Client c : t.seats) {
                    o.writeInt(c == null ? -1 : c.id);
                }
                for (int s = 0; s < n; s++) {
                    o.writeInt(s == first ? steps : 0);
                }
                for (int s = 0; s < n; s++) {
                    o.writeByte(s == first ? steps : 0);
                    o.writeByte(-1);
                }
            });
            toTable(t, null, 70, o -> o.writeInt(id));
        } else {
            toTable(t, null, 62, o -> {
                o.writeByte(first);
                for (int i = 0; i < n * 6; i++) {
                    o.writeByte(i % 6 == 0 ? 3 : 0);
                }
            });
            toTable(t, null, 20, o -> o.writeByte(first));
            toTable(t, null, 37, o -> {
                for (int d : dice) {
                    o.writeByte(d);
                }
            });
            int to = dice[0] % 6 == 0 ? 1 : dice[0] % 6;
            toTable(t, null, 65, o -> {
                o.writeByte(first);
                o.writeByte(0);
                o.writeByte(to);
                o.writeByte(3);
            });
            toTable(t, null, 51, o -> {
                for (int s = 0; s < n; s++) {
                    o.writeInt(s == first ? steps : 0);
                }
            });
            toTable(t, null, 21, o -> o.writeByte(-1));
            toTable(t, null, 100, o -> o.writeByte(first));
        }
    }
}
