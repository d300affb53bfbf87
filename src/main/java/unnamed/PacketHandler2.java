package unnamed;

import java.util.Vector;

import main.MainCanvas;

public final class PacketHandler2 extends PacketSender implements Listener {

    private static PacketHandler2 instance = new PacketHandler2();

    public static void init() {

        WorldScreen.maxPlayers = 4;

        Shop.current = Shop.defaultState;
        RoomMenu.setRoomTitle(0, CardTable.getInstance());
        Router.instance.listener = instance;
    }

    public final void handlePacket(final Packet packet) {

        try {
            if (!WorldScreen.isMatch(packet.getStream().readByte(), packet.getStream().readByte())) {
                return;
            }

            switch (packet.type) {

                case 20:
                    final byte action = packet.getStream().readByte();

                    final Vector cards = new Vector();
                    for (int i = 0; i < 13; i++) {
                        cards.addElement(new MovingSprite(packet.getStream().readByte()));
                    }
                    final int startPlayer = packet.getStream().readInt();

                    MainCanvas.resetMenus();
                    WorldScreen.clearReady();
                    CardTable.getInstance().startRound(startPlayer, action, cards);
                    Connection.getInstance().sendReady();
                    break;

                case 21:

                    // show pass cards
                    int passPlayer = packet.getStream().readInt();

                    final byte[] passCards = new byte[packet.getStream().readByte()];
                    for (int i = 0; i < passCards.length; i++) {
                        passCards[i] = packet.getStream().readByte();
                    }

                    int chairPassed = packet.getStream().readInt();

                    WorldScreen.finished = true;
                    CardTable.getInstance().showPassedCards(passPlayer, passCards, chairPassed);
                    CardTable.getInstance().layoutPlayers();
                    break;

                case 49:

                    final int startTime = packet.getStream().readInt();
                    final int turnTime = packet.getStream().readInt();
                    final boolean isMove = packet.getStream().readBoolean();
                    CardTable.getInstance().onTurnChanged(startTime, turnTime, isMove);
                    break;

                case 50:

                    CardTable.getInstance().enforceOpening = false;
                    CardTable.getInstance().resetRoom();

                    if (packet.getStream().available() > 0) {

                        final int chairPassed2 = packet.getStream().readInt();

                        final byte[] passedCards = new byte[packet.getStream().readByte()];
                        for (int i = 0; i < passedCards.length; i++) {
                            passedCards[i] = packet.getStream().readByte();
                        }

                        CardTable.getInstance().revealCards(chairPassed2, passedCards);
                    }

                    break;

                case 51:

                    final int chairWin = packet.getStream().readInt();
                    final byte score = packet.getStream().readByte();
                    final int gold = packet.getStream().readInt();
                    final int chairScore = packet.getStream().readInt();

                    CardTable.getInstance().addScore(chairWin, score, gold, chairScore);
                    break;

                case 54:

                    final String message = packet.getStream().readUTF();
                    CardTable.getInstance().showMessage2(message);
                    break;

                case 53:

                    final int kickerId = packet.getStream().readInt();

                    byte[] remainingCards = new byte[13];

                    try {
                        for (int i = 0; i < 13; i++) {
                            remainingCards[i] = packet.getStream().readByte();
                        }
                    } catch (Exception e) {

                        remainingCards = null;
                    }

                    MainCanvas.resetMenus();
                    CardTable.getInstance().resetRoom();

                    if (remainingCards != null) {
                        CardTable.getInstance().revealCards(kickerId, remainingCards);
                    }

                    WorldScreen.addChatMessage(kickerId, Strings.kickedMessage);
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
