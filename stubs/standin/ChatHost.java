/*
 * Part of the STAND-IN SERVER (see StandInServer): the city's NPC, notices and social lists. It keeps each account's
 * roster (id -> name) and answers: 58 [id] (fire on a character) on the NPC with its speech -60 [npc][-1][text][0];
 * -60 [npc][choice][text] (ParamAction): -1 (OK on the speech) with its menu -59 [npc][0][choices], a choice with
 * a reply speech -60 [npc][100][reply][0] and: 1 puts the NPC on the roster (-101 [1][id][name][0][0]), 2 sends the
 * gift list -83, 3 the NPC's profile -22; -101 [id][block] (Server.sendRemove) takes the entry off with -101 [0][id];
 * -30 [3] (the city menu's help) with the link dialog -7 [text][url]; -30 [4][text] (SendMessageAction) with -8 [text].
 * npc() is the NPC as a character (51) for the city map's entry to send.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ChatHost implements Host {

    static final int NPC = 9000;
    static final String NPC_NAME = "Bà Tư", SPEECH = "Chào cháu, cần bà giúp gì không?", HELP_URL = "http://avatar.example/huongdan";
    static final String[] MENU = {"Trò chuyện", "Kết bạn", "Quà tặng", "Thông tin"};
    static final String[] REPLIES = {"Hôm nay trời đẹp quá!", "Bà đã là bạn của cháu.", "Quà của cháu đây.", "Bà là người giữ thành phố."};

    final Map<String, Map<Integer, String>> rosters = new ConcurrentHashMap<>();

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException {
        switch (type) {
            case 58:
                in.mark(4);
                if (in.readInt() != NPC) {
                    in.reset();
                    return false;
                }
                speak(client, -1, SPEECH);
                return true;
            case -60: {
                in.readInt();
                int choice = in.readByte();
                if (choice == -1) {
                    client.send(-59, StandInServer.body(o -> {
                        o.writeInt(NPC);
                        o.writeByte(0);
                        o.writeByte(MENU.length);
                        for (String m : MENU) {
                            o.writeUTF(m);
                        }
                    }));
                } else if (choice >= 0 && choice < MENU.length) {
                    speak(client, 100, REPLIES[choice]);
                    if (choice == 1) {
                        roster(client).put(NPC, NPC_NAME);
                        client.send(-101, StandInServer.body(o -> {
                            o.writeByte(1);
                            o.writeShort(NPC);
                            o.writeUTF(NPC_NAME);
                            o.writeShort(0);
                            o.writeByte(0);
                        }));
                    } else if (choice == 2) {
                        client.send(-83, StandInServer.body(o -> {
                            o.writeByte(2);
                            o.writeShort(1);
                            o.writeUTF("Hoa hồng");
                            o.writeShort(3);
                            o.writeShort(2);
                            o.writeUTF("Bánh kem");
                            o.writeShort(1);
                        }));
                    } else if (choice == 3) {
                        client.send(-22, StandInServer.body(o -> {
                            o.writeInt(NPC);
                            o.write(new byte[] {60, 9, 5, 5, 5, 5, 5});
                            o.writeInt(-1);
                        }));
                    }
                }
                return true;
            }
            case -101: {
                int id = in.readInt();
                if (roster(client).remove(id) != null) {
                    client.send(-101, StandInServer.body(o -> {
                        o.writeByte(0);
                        o.writeShort(id);
                    }));
                }
                return true;
            }
            case -30: {
                in.mark(1);
                int code = in.readByte();
                if (code == 3) {
                    client.send(-7, StandInServer.body(o -> {
                        o.writeUTF("Xem hướng dẫn chơi trên trang web?");
                        o.writeUTF(HELP_URL);
                    }));
                } else if (code == 4) {
                    String text = in.readUTF();
                    client.send(-8, StandInServer.body(o -> o.writeUTF("Đã gửi: " + text)));
                } else {
                    in.reset();
                    return false;
                }
                return true;
            }
            default:
                return false;
        }
    }

    private Map<Integer, String> roster(Client client) {
        return rosters.computeIfAbsent(client.account, a -> new ConcurrentHashMap<>());
    }

    private static void speak(Client client, int side, String text) throws IOException {
        client.send(-60, StandInServer.body(o -> {
            o.writeInt(NPC);
            o.writeByte(side);
            o.writeUTF(text);
            o.writeByte(0);
        }));
    }

    // The NPC as a character on the city map (51), for the map's entry to send
    static byte[] npc() throws IOException {
        return StandInServer.body(o -> {
            o.writeInt(NPC);
            o.writeUTF(NPC_NAME);
            o.writeByte(0);
            o.writeShort(144);
            o.writeShort(120);
            o.writeByte(0);
            o.writeByte(100);
            o.writeShort(0);
            o.writeShort(0);
        });
    }
}
