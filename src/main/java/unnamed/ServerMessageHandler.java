/*
 * Decodes server packets for the city map and inventory screens and passes the decoded fields to
 * the matching screen or effect. Each call to activate creates the single instance if needed and
 * installs it as MessageHandler's delegate. Each case reads its fields from the packet's input in
 * a fixed wire order, so reordering one read would shift every later field. Any exception while
 * reading or dispatching is printed, and the rest of that packet is dropped.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class ServerMessageHandler extends PacketSender implements Listener {

    public static ServerMessageHandler instance;

    public static void activate() {
        if (instance == null) {
            instance = new ServerMessageHandler();
        }
        MessageHandler.getInstance().delegate = instance;
    }

    public final void handlePacket(Packet pkt) {
        try {
            switch (pkt.type) {
                // Type -69 carries no payload and only shows a notice. Type -68 carries a state
                // byte and a character id.
                case -69:
                    Game.showMessage(Strings.MSG_NOTICE, new NoticeAction());
                    return;

                case -68: {
                    byte state = pkt.input().readByte();
                    int characterId = pkt.input().readInt();
                    CityMapScreen.getInstance().updateState(state, characterId);
                    return;
                }

                // The getInstance result is discarded; the static method below does the work.
                case 51:
                    CityMapScreen.getInstance();
                    CityMapScreen.addCharacter(readCharacter(pkt));
                    return;

                case 53: {
                    int characterId = pkt.input().readInt();
                    CityMapScreen.getInstance();
                    CityMapScreen.removeCharacter(characterId);
                    return;
                }

                case 54:
                    MessageHandler.handleMove(pkt);
                    return;

                case 55:
                    MessageHandler.handleSpeech(pkt);
                    return;

                case 57: {
                    int characterId = pkt.input().readInt();
                    byte kind = pkt.input().readByte();
                    CityMapScreen.getInstance();
                    CityMapScreen.playParticleEffect(characterId, kind);
                    return;
                }

                // When iconId is -1 the request carries a UTF title in place of an icon. The
                // amount and kind follow in both forms.
                case 58: {
                    int timeLimit = pkt.input().readInt();
                    int requestId = pkt.input().readInt();
                    short iconId = pkt.input().readShort();
                    String title = "";
                    if (iconId == -1) {
                        title = pkt.input().readUTF();
                    }
                    int amount = pkt.input().readInt();
                    byte kind = pkt.input().readByte();
                    CityMapScreen.getInstance().onRequest(timeLimit, requestId, iconId, title, amount, kind);
                    return;
                }

                // Unlike type 58, the title and the amount exclude each other. An iconId of -1
                // sends a title with amount 0, and any other icon sends a short amount.
                case 59: {
                    int timeLimit = pkt.input().readInt();
                    int requestId = pkt.input().readInt();
                    short iconId = pkt.input().readShort();
                    String title = "";
                    short amount = 0;
                    if (iconId == -1) {
                        title = pkt.input().readUTF();
                    } else {
                        amount = pkt.input().readShort();
                    }
                    CityMapScreen.getInstance().onPrompt(timeLimit, requestId, iconId, title, amount);
                    return;
                }

                case 60: {
                    byte count;
                    // A signed byte count is followed by that many byte values, which are widened
                    // into the int array of outfit parts.
                    int[] parts = new int[count = pkt.input().readByte()];

                    for (int i = 0; i < count; i++) {
                        parts[i] = pkt.input().readByte();
                    }

                    CityMapScreen.getInstance().setOutfit(parts);
                    Game.display.refresh();
                    return;
                }

                // Type 78 is accepted and ignored, as is any type not listed.
                case 78:
                    return;

                case 82: {
                    int objId = pkt.input().readInt();
                    InventoryScreen.getInstance().onItemAdded(objId);
                    return;
                }

                case 84: {
                    int objId = pkt.input().readInt();
                    short quantity = pkt.input().readShort();
                    InventoryScreen.getInstance().onQuantityChanged(objId, quantity);
                    return;
                }

                case 85: {
                    int objId = pkt.input().readInt();
                    InventoryScreen.getInstance().onDelete(objId);
                    return;
                }

                case 86: {
                    boolean success = pkt.input().readBoolean();
                    String message = "";
                    if (!success) {
                        message = pkt.input().readUTF();
                    }
                    InventoryScreen.getInstance().onResult(success, message);
                    return;
                }

                case 87: {
                    int characterId = pkt.input().readInt();
                    byte enhanceType = pkt.input().readByte();
                    InventoryScreen.getInstance();
                    Avatar owner;
                    // spawns a companion sprite beside the character
                    if ((owner = Board.findAvatarById(characterId)) != null
                            && (owner.state == 2 || owner.state == 13)) {
                        CompanionSprite companion = new CompanionSprite();
                        CityMapScreen.effects.addElement(companion);
                        companion.attach(owner);
                        companion.addNode();
                        companion.nodes[companion.nodeCount - 1].x = owner.x + 70 + (BaseScreen.scale - 1) * 35
                                + MathUtil.random(25);
                        companion.nodes[companion.nodeCount - 1].y = owner.y;
                        companion.stepX = 1;
                        companion.stepY = -1;
                        companion.setState(1);
                        // Enhance type 2 marks the companion enhanced. Type 3 also marks it fully
                        // enhanced at level 2. Any other value leaves it plain.
                        if (enhanceType == 2) {
                            companion.enhanced = true;
                            return;
                        }
                        if (enhanceType == 3) {
                            companion.enhanced = true;
                            companion.fullyEnhanced = true;
                            companion.enhanceLevel = 2;
                        }
                    }
                    return;
                }

                case 88: {
                    int characterId = pkt.input().readInt();
                    byte slot = pkt.input().readByte();
                    byte kind = pkt.input().readByte();
                    int value = pkt.input().readInt();
                    short itemId = pkt.input().readShort();
                    InventoryScreen.getInstance();
                    Avatar target;
                    // The board is searched first, then WorldScreen.players, where the last entry
                    // with a matching id wins. If neither search finds the character, only the
                    // display refresh runs.
                    if ((target = Board.findAvatarById(characterId)) == null && WorldScreen.players != null) {
                        for (int i = 0; i < WorldScreen.players.size(); i++) {
                            Avatar candidate;
                            if ((candidate = (Avatar) WorldScreen.players.elementAt(i)).id == characterId) {
                                target = candidate;
                            }
                        }
                    }
                    if (target != null) {
                        Vector entries;
                        (entries = new Vector()).addElement(new InfoPanelItem(target, slot, kind, value, itemId));
                        // Opens the grid with one info tab holding a single panel entry. The
                        // Vector array has one element, which is null.
                        ItemGridScreen.getInstance().open(new String[]{Strings.textInfo}, new Vector[1], entries);
                        ItemGridScreen.getInstance().show();
                    }
                    Game.display.refresh();
                    return;
                }

                case 91: {
                    int objId = pkt.input().readInt();
                    short kind = pkt.input().readShort();
                    short variant = pkt.input().readShort();
                    byte count;
                    // Each of the count blobs is a short length followed by that many bytes, read
                    // into an array of exactly that size.
                    byte[][] data = new byte[count = pkt.input().readByte()][];

                    for (int i = 0; i < count; i++) {
                        data[i] = new byte[pkt.input().readShort()];
                        pkt.input().read(data[i]);
                    }

                    InventoryScreen.getInstance().onItemData(objId, kind, variant, data);
                    return;
                }

                case 92:
                    // The boolean is stored in CityMapScreen.inTransition and tested in the same
                    // step. Only a true value is followed by a short time-left value.
                    if (CityMapScreen.inTransition = pkt.input().readBoolean()) {
                        GameMidlet.midlet.timeLeft = pkt.input().readShort();
                        return;
                    }
                    break;

                case 93: {
                    int groomId = pkt.input().readInt();
                    int brideId = pkt.input().readInt();
                    CityMapScreen.getInstance().startWedding(groomId, brideId);
                    return;
                }

                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a character in wire order: id, name, a byte count of short item ids, and x then y. The
     * x and y are also copied into the move target. Then come an effect byte, an extra-icon byte
     * stored as 100 minus the sent value (a sent 30 becomes 70), and the head and body icons.
     */
    public static Avatar readCharacter(Packet pkt) throws IOException {
        Avatar added = new Avatar();
        added.id = pkt.input().readInt();
        added.setName(pkt.input().readUTF());
        int count = pkt.input().readByte();

        for (int i = 0; i < count; i++) {
            added.addItem(new ItemSlot(pkt.input().readShort()));
        }

        added.x = added.targetX = pkt.input().readShort();
        added.y = added.targetY = pkt.input().readShort();
        added.effectId = pkt.input().readByte();
        added.extraIcon = (byte) (100 - pkt.input().readByte());
        added.headIcon = pkt.input().readShort();
        added.bodyIcon = pkt.input().readShort();
        return added;
    }
}
