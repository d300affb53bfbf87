/*
 * Turns incoming packets into calls on the map editor, the city map and MessageHandler once
 * install makes the single instance the MessageHandler delegate. Each case reads its fields in a
 * fixed order, so it must consume exactly the layout the server sends for that type. Any exception
 * while reading is printed and the rest of that packet is dropped.
 */
package unnamed;

import main.Game;

import java.util.Vector;

public final class PacketHandler4 extends PacketSender implements Listener {
    public static PacketHandler4 instance = new PacketHandler4();

    public static void install() {
        MessageHandler.getInstance().delegate = instance;
    }

    public final void handlePacket(Packet packet) {
        try {
            switch(packet.type) {
                // Shows a dialog whose action keeps the request id read here.
                case -75:
                    int requestId = packet.input().readInt();
                    Game.showDialog(Strings.requestTitle, new RequestAction(requestId));
                    break;
                case -74:
                    MapObject added;
                    (added = new MapObject()).imageId = packet.input().readShort();
                    // Coordinates arrive as tile indices and are scaled: a byte of 3 with a tile
                    // size of 16 gives 48.
                    added.x = Board.tileSize * packet.input().readByte();
                    added.y = Board.tileSize * packet.input().readByte();
                    MapEditor.getInstance().addObject(added);
                    return;
                case -73:
                    short solidThreshold = packet.input().readShort();
                    int tileLength = packet.input().readInt();
                    // A negative length, or one larger than the bytes left, drops the packet
                    // before the buffer is allocated.
                    if (tileLength < 0 || tileLength > packet.input().available()) {
                        return;
                    }

                    byte[] imageData = new byte[tileLength];
                    packet.input().read(imageData);
                    MapEditor.getInstance().saveTileMap(imageData, solidThreshold);
                    return;
                case -67:
                    byte result = packet.input().readByte();
                    byte cityIndex = -1;
                    short tileMapVersion = 0;
                    Vector avatars = null;
                    // A nonzero result carries an avatar list, and cityIndex and tileMapVersion
                    // stay at -1 and 0; a zero result carries those two values instead, and
                    // avatars stays null.
                    if (result != 0) {
                        avatars = new Vector();
                        short avatarCount = packet.input().readShort();

                        for(int i = 0; i < avatarCount; ++i) {
                            Avatar avatar;
                            ((MovingSprite2)(avatar = new Avatar())).id = packet.input().readInt();
                            avatar.status = packet.input().readByte();
                            avatars.addElement(avatar);
                        }
                    } else {
                        tileMapVersion = packet.input().readShort();
                        cityIndex = packet.input().readByte();
                    }

                    MapEditor.getInstance().onResult(result, cityIndex, tileMapVersion, avatars);
                    return;
                case -66:
                    MapObject removed;
                    (removed = new MapObject()).imageId = packet.input().readShort();
                    // Unlike packets -74 and -65, these coordinates are stored as raw bytes, not
                    // scaled by the tile size.
                    removed.x = packet.input().readByte();
                    removed.y = packet.input().readByte();
                    MapEditor.getInstance().removeObject(removed);
                    return;
                case -65:
                    byte mapIndex = packet.input().readByte();
                    int ownerId = packet.input().readInt();
                    short tileCount;
                    // A negative count throws here, and the catch below drops the packet.
                    short[] tileValues = new short[tileCount = packet.input().readShort()];

                    for(int i = 0; i < tileCount; ++i) {
                        // Each tile value is a single signed byte widened to a short, so it ranges
                        // from -128 to 127.
                        tileValues[i] = packet.input().readByte();
                    }

                    byte width = packet.input().readByte();
                    Vector objects = new Vector();
                    short objectCount = packet.input().readShort();

                    for(int i = 0; i < objectCount; ++i) {
                        MapObject object;
                        (object = new MapObject()).imageId = packet.input().readShort();
                        // Objects carry an orientation byte that packet -74 does not.
                        object.x = packet.input().readByte() * Board.tileSize;
                        object.y = packet.input().readByte() * Board.tileSize;
                        object.orientation = packet.input().readByte();
                        objects.addElement(object);
                    }

                    // The party list follows the objects in the packet; ServerMessageHandler is
                    // activated before the map editor loads the map.
                    Vector party = MessageHandler.readPartyList(packet);
                    ServerMessageHandler.activate();
                    MapEditor.getInstance().load(mapIndex, ownerId, tileValues, width, objects, party);
                    return;
                case -46:
                    short errorCode = packet.input().readShort();
                    String errorText = packet.input().readUTF();
                    MapEditor.getInstance().onError(errorCode, errorText);
                    return;
                case -43:
                    short placementCount;
                    // Each placement is a name followed by two ints, a price and then a premium
                    // price.
                    ItemSlot[] placements = new ItemSlot[placementCount = packet.input().readShort()];

                    for(int i = 0; i < placementCount; ++i) {
                        placements[i] = new ItemSlot();
                        placements[i].name = packet.input().readUTF();
                        placements[i].price = packet.input().readInt();
                        placements[i].premiumPrice = packet.input().readInt();
                    }

                    MapEditor.getInstance().setPlacements(placements);
                    return;
                case 51:
                    CityMapScreen.getInstance();
                    CityMapScreen.addCharacter(ServerMessageHandler.readCharacter(packet));
                    return;
                case 76:
                    MessageHandler.handleMove(packet);
                    return;
                case 77:
                    // Has no break and falls into the empty default, so nothing else happens.
                    MessageHandler.handleSpeech(packet);
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
