/*
 * Decodes card-table packets from the server and applies them to the CardTable singleton and the
 * WorldScreen state. init() sets a four-player limit, picks the default shop mode, titles the room
 * with CardTable, and stores the one shared instance as EventHub's listener. Every packet starts
 * with two bytes checked by WorldScreen.isMatch, and a packet that fails that check is dropped
 * before its type is read. Each type then reads its fields in a fixed wire order, and any
 * exception thrown while reading or handling is printed and swallowed.
 */
package unnamed;

import java.util.Vector;

import main.MainCanvas;

public final class PacketHandler2 extends PacketSender implements Listener {

    /**
     * The single instance handed to EventHub in init; handlePacket keeps no per-instance state.
     */
    private static PacketHandler2 instance = new PacketHandler2();

    public static void init() {

        WorldScreen.maxPlayers = 4;

        Shop.mode = Shop.defaultMode;
        RoomMenu.setRoomTitle(0, CardTable.getInstance());
        EventHub.hub.listener = instance;
    }

    public final void handlePacket(final Packet packet) {

        try {
            // Both header bytes are consumed even when the check fails, so every case below starts
            // reading right after them.
            if (!WorldScreen.isMatch(packet.input().readByte(), packet.input().readByte())) {
                return;
            }

            switch (packet.type) {

                case 20:
                    // Type 20 body, in order: one action byte, exactly 13 card bytes wrapped as
                    // MovingSprite objects, then a 4-byte starting player.
                    final byte action = packet.input().readByte();

                    final Vector cards = new Vector();
                    for (int i = 0; i < 13; i++) {
                        cards.addElement(new MovingSprite(packet.input().readByte()));
                    }
                    final int startPlayer = packet.input().readInt();

                    MainCanvas.resetMenus();
                    // Ready flags are cleared before the round starts, and this client's ready is
                    // sent only after startRound has run.
                    WorldScreen.clearReady();
                    CardTable.getInstance().startRound(startPlayer, action, cards);
                    Connection.getInstance().sendReady();
                    break;

                case 21:

                    // show pass cards
                    int passPlayer = packet.input().readInt();

                    // The card count is a signed byte, so a count above 127 gives a negative
                    // length and the allocation throws into the outer catch.
                    final byte[] passCards = new byte[packet.input().readByte()];
                    for (int i = 0; i < passCards.length; i++) {
                        passCards[i] = packet.input().readByte();
                    }

                    int chairPassed = packet.input().readInt();

                    // The finished flag is set before showPlay so the table sees the state of the
                    // finished play when it redraws.
                    WorldScreen.finished = true;
                    CardTable.getInstance().showPlay(passPlayer, passCards, chairPassed);
                    CardTable.getInstance().layoutPlayers();
                    break;

                case 49:

                    final int startTime = packet.input().readInt();
                    final int turnTime = packet.input().readInt();
                    final boolean isMove = packet.input().readBoolean();
                    CardTable.getInstance().onTurnChanged(startTime, turnTime, isMove);
                    break;

                case 50:

                    // Type 50 always ends the round; a trailing chair and counted card list are
                    // present only when bytes remain in the stream.
                    CardTable.getInstance().enforceOpening = false;
                    CardTable.getInstance().endRound();

                    if (packet.input().available() > 0) {

                        final int chairPassed2 = packet.input().readInt();

                        final byte[] passedCards = new byte[packet.input().readByte()];
                        for (int i = 0; i < passedCards.length; i++) {
                            passedCards[i] = packet.input().readByte();
                        }

                        CardTable.getInstance().revealCards(chairPassed2, passedCards);
                    }

                    break;

                case 51:

                    // Type 51 fields in wire order: int chair, byte score, int gold, int chair
                    // score.
                    final int chairWin = packet.input().readInt();
                    final byte score = packet.input().readByte();
                    final int gold = packet.input().readInt();
                    final int chairScore = packet.input().readInt();

                    CardTable.getInstance().addScore(chairWin, score, gold, chairScore);
                    break;

                case 54:

                    // readUTF reads a two-byte length and then modified UTF-8 text.
                    final String message = packet.input().readUTF();
                    CardTable.getInstance().showLocalMessage(message);
                    break;

                case 53:

                    final int kickerId = packet.input().readInt();

                    // If the stream ends before all 13 bytes, the inner catch nulls the array, so
                    // the round still ends and the chat line still posts; only the reveal is
                    // skipped.
                    byte[] remainingCards = new byte[13];

                    try {
                        for (int i = 0; i < 13; i++) {
                            remainingCards[i] = packet.input().readByte();
                        }
                    } catch (Exception e) {

                        remainingCards = null;
                    }

                    MainCanvas.resetMenus();
                    CardTable.getInstance().endRound();

                    if (remainingCards != null) {
                        CardTable.getInstance().revealCards(kickerId, remainingCards);
                    }

                    WorldScreen.addChatMessage(kickerId, Strings.kickedMessage);
                    break;
            }

        } catch (Exception ex) {
            // A truncated packet stops here, and changes that earlier calls in its case already
            // made stay applied.
            ex.printStackTrace();
        }
    }
}
