package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;
import standin.RawClient;
import standin.StandInServer;

// The card and board rooms through the game's own classes against the stand-in: the game client and a raw second player
public class RoomsTest {

    private StandInServer server;
    private RawClient other;
    private int otherId;

    @Before
    public void start() throws Exception {
        Device.init();
        server = new StandInServer(0).start();
        GameMidlet.serverUrl = "socket://localhost:" + server.port();
        Factory.getInstance().listener = MessageHandler.getInstance();
        MessageHandler.getInstance().delegate = null;
        // Room and screen state is static and outlives a test, so all of it is reset before the
        // title is shown.
        RankScreen.hubMode = true;
        GameMidlet.screenId = 0;
        InputScreen.active = false;
        Game.activeScreen = Game.dialog = null;
        MainCanvas.cursor.active = false;
        WorldScreen.inGame = WorldScreen.finished = WorldScreen.busy = false;
        Session.titleScreen = null;
        Game.popup = null;
        Game.showTitle();
        // The second player logs in before the game client does.
        other = new RawClient(server.port());
        otherId = logIn(other, "rival");
    }

    // The table joined, as 8 [game][room][owner][stake 100][seats]{id, name, 1000 xu, not ready} (-1 an empty seat)
    private static void joinTable(int game, int room, int owner, int... ids) throws Exception {
        // Handed straight to the hub, with no server in between.
        EventHub.hub.handlePacket(new Packet((byte) 8, StandInServer.body(o -> {
            o.write(new byte[] {(byte) game, (byte) room});
            o.writeInt(owner);
            o.writeInt(100);
            o.writeByte(ids.length);
            for (int id : ids) {
                o.writeInt(id);
                // An empty seat (-1) gets an empty name.
                o.writeUTF(id == -1 ? "" : "p" + id);
                o.writeInt(1000);
                o.writeBoolean(false);
            }
        })));
    }

    private static int logIn(RawClient c, String name) throws Exception {
        return c.logIn(name, "pw");
    }

    @After
    public void stop() throws Exception {
        // The raw client goes first, then the game's connection, then the server.
        other.close();
        Factory.getInstance().disconnect();
        server.close();
        // the closed connection's return to the title comes before the next test logs in
        for (int i = 0; i < 10 && GameMidlet.screenId != 8; i++) {
            Thread.sleep(50);
        }
    }

    // Logs in, picks game code in the hub (-1 [3]) and gets its tables, as MessageHandler's mode 3 is asked to do
    private void enterGame(int code) throws Exception {
        LoginTest.logIn("me", "pw");
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RankScreen);
        Navigator.getInstance().goTo(3);
        CityMapScreen.actionCode = (byte) code;
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RoomMenu);
    }

    /**
     * Every room packet from the other player starts with the client's room and table, then the
     * rest.
     */
    private void otherSends(int type, StandInServer.Body rest) throws Exception {
        other.send(type, StandInServer.body(o -> {
            o.writeByte(WorldScreen.roomId);
            o.writeByte(WorldScreen.tableId);
            rest.write(o);
        }));
    }

    // The other player sits at table 0 of room code first (and owns it), then the game client
    private void bothAtTable(int code, boolean otherFirst) throws Exception {
        enterGame(code);
        // 7 with the code puts the other player in that game; 8 [0] sits him at table 0.
        other.send(7, new byte[] {(byte) code});
        if (otherFirst) {
            other.send(8, new byte[] {0});
            // Waiting for his own 8 makes him seated, and owner, before the client joins.
            other.await(8);
        }
        // handleSelect(1, 0) joins table 0.
        RoomMenu.getInstance().handleSelect(1, 0);
        ConnectionTest.waitFor(() -> Game.currentScreen == Router.currentRoom);
        if (!otherFirst) {
            other.send(8, new byte[] {0});
        }
        // Either way, the wait ends once the other player is seated in the client's view.
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(otherId) != null);
    }

    /**
     * Reads an int through a Field the caller made accessible; a null object reads a static field.
     */
    private static int field(Object o, Field f) {
        try {
            return f.getInt(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field is not found.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    // The hub's game shows its tables; a table is joined; a full table is refused
    @Test
    public void theTablesOfTheGameAreShownJoinedAndAFullOneRefused() throws Exception {
        enterGame(0);
        // The title list depends on hubMode, which start sets true.
        assertEquals((RankScreen.hubMode ? Strings.roomTitlesAlt : Strings.roomTitles)[0], RoomMenu.roomName);
        assertSame(TienLenScreen.getInstance(), Router.currentRoom);
        RawClient[] full = new RawClient[4];
        // Four more players fill table 1.
        for (int i = 0; i < 4; i++) {
            full[i] = new RawClient(server.port());
            logIn(full[i], "p" + i);
        }
        try {
            for (RawClient c : full) {
                c.send(7, new byte[] {0});
                c.send(8, new byte[] {1});
            }
            // After the last of them gets his 8, the table is full.
            full[3].await(8);
            // Asking for table 1 now gets the server's refusal.
            Connection.getInstance().sendChoice((byte) 1);
            ConnectionTest.waitFor(() -> "Bàn đã đủ người".equals(LoginTest.shown()));
            // Table 0 is still free, and the client, first there, owns it.
            RoomMenu.getInstance().handleSelect(1, 0);
            ConnectionTest.waitFor(() -> Game.currentScreen instanceof TienLenScreen);
            assertEquals(0, WorldScreen.tableId);
            assertEquals(GameMidlet.current.id, WorldScreen.ownerId);
        } finally {
            for (RawClient c : full) {
                c.close();
            }
        }
    }

    // Ready, chat, the owner's stake (not a number: nothing sent) and kick, leaving back to the tables
    @Test
    public void theRoomsReadyChatStakeKickAndLeave() throws Exception {
        bothAtTable(0, false);
        Avatar rival = WorldScreen.findPlayer(otherId);
        // 16 with 1 readies the rival; the client shows it as autoFollow.
        otherSends(16, o -> o.writeByte(1));
        ConnectionTest.waitFor(() -> rival.autoFollow);
        otherSends(9, o -> o.writeUTF("chào"));
        ConnectionTest.waitFor(() -> rival.speech != null);
        // "abc" is not a number and sends nothing, so the first 19 the other player gets holds
        // 500.
        Game.textField.content.setText("abc");
        TienLenScreen.getInstance().handleCommand(100, 0);
        Game.textField.content.setText("500");
        TienLenScreen.getInstance().handleCommand(100, 0);
        DataInputStream stake = other.await(19);
        // Skips room and table.
        stake.readShort();
        assertEquals(500, stake.readInt());
        // Menu action 14 on the rival's seat sends him the -8 message.
        TienLenScreen.getInstance().handleMenuAction(14, WorldScreen.indexOfPlayer(otherId));
        assertEquals("Bạn bị chủ bàn mời ra", other.await(-8).readUTF());
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(otherId) == null);
        TienLenScreen.getInstance().requestExit();
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RoomMenu);
    }

    private static Vector hand() {
        return (Vector) field(TienLenScreen.getInstance(), "handCards");
    }

    // Selects the hand's cards at these places and plays them
    private static void play(int... places) throws Exception {
        TienLenScreen screen = TienLenScreen.getInstance();
        for (int p : places) {
            // selectedIndex then UP marks that card, onRender applies the key, and clearInput
            // keeps it from the next card.
            screen.selectedIndex = p;
            Game.onKeyPressed(0, Canvas.UP);
            screen.onRender();
            Game.clearInput();
        }
        screen.handleCommand(4, 0);
    }

    // The place of the first card of a pair in the hand (sorted), or -1
    private static int pair() throws Exception {
        for (int i = 0; i + 1 < hand().size(); i++) {
            // Neighbouring cards with equal rows count as a pair.
            if (((MovingSprite) hand().elementAt(i)).row == ((MovingSprite) hand().elementAt(i + 1)).row) {
                return i;
            }
        }
        return -1;
    }

    // The dealt hand; a single and a pair go to the other player with the turn; a play that does not beat the
    // table stays in the hand with its message; a pass
    @Test
    public void tienLenDealsPlaysRefusesAndPasses() throws Exception {
        bothAtTable(0, false);
        otherSends(16, o -> o.writeByte(1));
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(otherId).autoFollow);
        TienLenScreen.getInstance().handleCommand(2, 0);
        DataInputStream deal = other.await(20);
        // After room, table and one byte come the other player's 13 cards, then the id of who
        // starts.
        deal.readShort();
        deal.readByte();
        byte[] rivalHand = new byte[13];
        deal.readFully(rivalHand);
        int me = GameMidlet.current.id;
        ConnectionTest.waitFor(() -> WorldScreen.inGame && hand() != null && hand().size() == 13);
        // If the rival starts, he passes (49) so the client has the turn.
        if (deal.readInt() == otherId) {
            otherSends(49, o -> { });
            ConnectionTest.waitFor(() -> TienLenScreen.getInstance().turnId == me);
        }
        // the lowest card: the 3 of spades when the opening play must hold it
        play(0);
        DataInputStream single = other.await(21);
        single.readShort();
        assertEquals(me, single.readInt());
        assertEquals(1, single.readByte());
        ConnectionTest.waitFor(() -> hand().size() == 12 && TienLenScreen.getInstance().turnId == otherId);
        otherSends(49, o -> { });
        ConnectionTest.waitFor(() -> TienLenScreen.getInstance().turnId == me);
        int p = pair();
        play(p, p + 1);
        DataInputStream pair = other.await(21);
        pair.readShort();
        pair.readInt();
        assertEquals(2, pair.readByte());
        ConnectionTest.waitFor(() -> hand().size() == 10);
        // Neighbours with equal card / 4 are taken as a pair: 12 and 15 both give 3.
        CardRules.normalize(rivalHand);
        int r = 0;
        while (rivalHand[r] / 4 != rivalHand[r + 1] / 4) {
            r++;
        }
        byte a = rivalHand[r], b = rivalHand[r + 1];
        // The rival's pair goes on the table, so a single from the client does not beat it.
        otherSends(21, o -> o.write(new byte[] {2, a, b}));
        ConnectionTest.waitFor(() -> TienLenScreen.getInstance().turnId == me);
        play(0);
        // The refused card stays in the hand, so the size is still 10.
        assertEquals(10, hand().size());
        // The refusal shows as the client's speech, its lines joined by spaces.
        assertEquals(Strings.msgInvalidPlay, String.join(" ", (String[]) field(WorldScreen.findPlayer(me).speech, "lines")));
        // Command 70 passes; its 49 carries the passer, then the next player.
        TienLenScreen.getInstance().handleCommand(70, 0);
        DataInputStream pass = other.await(49);
        pass.readShort();
        assertEquals(me, pass.readInt());
        assertEquals(otherId, pass.readInt());
    }

    // The other player's swap and board reach the gem duel: health falls, then the result
    @Test
    public void theGemDuelShowsTheOthersMoveHealthAndResult() throws Exception {
        bothAtTable(2, true);
        Network2.getInstance().sendReady(true);
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(GameMidlet.current.id).autoFollow);
        otherSends(20, o -> { });
        DataInputStream start = other.await(20);
        // The header is skipped to reach the 64 tiles.
        start.skipBytes(7);
        byte[] board = new byte[64];
        start.readFully(board);
        ConnectionTest.waitFor(() -> WorldScreen.inGame && MatchBoard.getInstance().moverId == otherId);
        Avatar me = WorldScreen.findPlayer(GameMidlet.current.id);
        assertEquals(100, me.sightRange);
        // a turn given up (24, no body) goes to the other player with the board, and back
        other.send(24, new byte[0]);
        // After the other player's 24, the mover is the id held in me.level.
        ConnectionTest.waitFor(() -> MatchBoard.getInstance().moverId == me.level);
        Network.getInstance().cancel();
        ConnectionTest.waitFor(() -> MatchBoard.getInstance().moverId == otherId);
        // the board falls into place; the other player's swap then slides on past its 64 and the result (51)
        ConnectionTest.waitFor(() -> { Game.update(); return !(Boolean) field(MatchBoard.getInstance(), "animatingFall"); });
        other.send(21, new byte[] {0, 1});
        other.await(21);
        for (int i = 0; i < 32; i++) {
            board[i] = 5;
        }
        other.send(64, board);
        ConnectionTest.waitFor(() -> me.sightRange == 0);
        ConnectionTest.waitFor(() -> (Boolean) field(MatchBoard.getInstance(), "busy"));
        // the lost stake leaves the xèng at the top (the login's, stats[3]) as the seat's
        ConnectionTest.waitFor(() -> GameMidlet.current.stats[3] == 9900 && me.getScore() == 9900);
        ConnectionTest.waitFor(() -> { Game.update(); return !(Boolean) field(MatchBoard.getInstance(), "swapping"); });
        // the loser leaves the result with its key (Cửa hàng) and, back at the table, gets ready for the next round
        LoginTest.pressFire();
        assertFalse(WorldScreen.inGame);
        LoginTest.pressFire();
        DataInputStream ready = other.await(16);
        ready.skipBytes(2);
        // The ready (16) carries room and table, then the seat's id and true.
        assertEquals(me.level, ready.readInt());
        assertTrue(ready.readBoolean());
    }

    // The four-player board game and the dice game: seats, ready, start, a turn and the result
    @Test
    public void theBoardGameAndTheDiceGamePlayATurnToTheResult() throws Exception {
        bothAtTable(1, true);
        // onTick sets the lobby's OK target before the ready key is used.
        Lobby.getInstance().onTick();
        assertTrue(Lobby.getInstance().okTarget != null);
        Network2.getInstance().sendReady(true);
        other.await(16);
        otherSends(20, o -> { });
        ConnectionTest.waitFor(() -> WorldScreen.finished);
        assertSame(Lobby.getInstance(), Game.currentScreen);
        int[] scores = (int[]) field(Lobby.getInstance(), "scores");
        assertTrue(scores[WorldScreen.indexOfPlayer(otherId)] >= 2);
        assertEquals(-1, field(Lobby.getInstance(), "turn"));

        // Back to the hub and the tables of game 3.
        Navigator.getInstance().goTo(3);
        CityMapScreen.actionCode = 3;
        Network2.getInstance().requestTables((byte) 3);
        ConnectionTest.waitFor(() -> Game.currentScreen instanceof RoomMenu);
        other.send(7, new byte[] {3});
        other.send(8, new byte[] {2});
        other.await(8);
        Connection.getInstance().sendChoice((byte) 2);
        ConnectionTest.waitFor(() -> Game.currentScreen == MiniGame.instance && WorldScreen.findPlayer(otherId) != null);
        assertEquals(Strings.roomTitlesAlt[3], RoomMenu.roomName);
        Network2.getInstance().sendReady(true);
        other.await(16);
        otherSends(20, o -> { });
        int row = WorldScreen.indexOfPlayer(otherId);
        // The result is the rival's row, and his six counts add up to 3.
        ConnectionTest.waitFor(() -> field(MiniGame.instance, "result").equals(row));
        assertEquals(row, MiniGame.instance.currentPlayer);
        assertEquals(3, MiniGame.instance.board[row][0] + MiniGame.instance.board[row][1] + MiniGame.instance.board[row][2]
                + MiniGame.instance.board[row][3] + MiniGame.instance.board[row][4] + MiniGame.instance.board[row][5]);
    }

    // The seats go round the table from the local player, who sits at the bottom (2); two players face each other
    @Test
    public void theSeatsGoRoundFromTheLocalPlayer() throws Exception {
        GameMidlet.current = new Avatar();
        GameMidlet.current.id = 7;
        PacketHandler2.init();
        // Owner 5 with seats 5, 6, 7 and one empty: the client, id 7, is third (index 2), the
        // bottom seat, so the order stays 0, 1, 2, 3.
        joinTable(0, 4, 5, 5, 6, 7, -1);
        assertSame(TienLenScreen.getInstance(), Game.currentScreen);
        assertEquals(2, WorldScreen.seatOrder[2]);
        assertEquals(3, WorldScreen.seatOrder[3]);
        assertEquals(0, WorldScreen.seatOrder[0]);
        assertEquals(1, WorldScreen.seatOrder[1]);
        // After 11 for id 6 two players remain and face each other: the client at 2, the other at
        // 0.
        EventHub.hub.handlePacket(new Packet((byte) 11, StandInServer.body(o -> {
            o.write(new byte[] {0, 4});
            o.writeInt(6);
        })));
        assertEquals(2, WorldScreen.seatOrder[2]);
        assertEquals(0, WorldScreen.seatOrder[0]);
    }

    // The gem duel's own move: a board with three of a kind in a row has them marked (and is sent), one without is not;
    // the players' place on a landscape screen
    @Test
    public void theGemBoardFindsThreeInARow() throws Exception {
        GameMidlet.current = new Avatar();
        GameMidlet.current.id = 7;
        BoardPacketHandler.register();
        joinTable(2, 0, 7, 7, 8);
        // First with three 5s at the start of the top row, then without.
        for (int triple = 1; triple >= 0; triple--) {
            int kinds = triple;
            EventHub.hub.handlePacket(new Packet((byte) 20, StandInServer.body(o -> {
                o.write(new byte[] {2, 0, 30});
                o.writeInt(7);
                for (int i = 0; i < 64; i++) {
                    // Without them, (i % 8 + i / 8 * 2) % 4 gives 0 1 2 3 0 1 2 3 on top and 2 3 0
                    // 1 2 3 0 1 below, so no three match in a row or column.
                    o.writeByte(i < 3 && kinds == 1 ? 5 : (i % 8 + i / 8 * 2) % 4);
                }
                for (int id = 7; id < 9; id++) {
                    o.writeInt(id);
                    o.write(new byte[] {0, 100, 0, 100, 0, 0, 0, 100});
                }
            })));
            // The client's own move, 0 then 1.
            EventHub.hub.handlePacket(new Packet((byte) 21, StandInServer.body(o -> {
                o.write(new byte[] {2, 0});
                o.writeInt(7);
                o.write(new byte[] {0, 1});
            })));
            Particle[][] tiles = (Particle[][]) field(MatchBoard.getInstance(), "tiles");
            assertEquals(triple == 1, tiles[0][0].marked && tiles[0][1].marked && tiles[0][2].marked);
            assertFalse(tiles[0][3].marked || tiles[1][0].marked);
        }
        // on a landscape screen the players stand above its soft keys
        MainCanvas portrait = Game.display;
        int width = MainCanvas.width, height = MainCanvas.height;
        Game.display = new MainCanvas() {
            public int getWidth() {
                return 320;
            }

            public int getHeight() {
                return 240;
            }
        };
        // A 320x240 canvas stands for landscape; finally puts back the display, the saved size and
        // the layout so later tests keep portrait.
        try {
            joinTable(2, 0, 7, 7, 8);
            assertTrue(WorldScreen.findPlayer(7).y < Game.bottomY && WorldScreen.findPlayer(8).y < Game.bottomY);
        } finally {
            Game.display = portrait;
            MainCanvas.width = width;
            MainCanvas.height = height;
            Game.layout(width, height);
        }
    }

    // The other player plays his hand out while the game client passes; after the scores both keep their
    // ids, so the top seat's chat shows on the screen and the table is handed over
    @Test
    public void afterARoundThePlayersKeepTheirSeatsChatAndTheTable() throws Exception {
        bothAtTable(0, false);
        Avatar rival = WorldScreen.findPlayer(otherId);
        otherSends(16, o -> o.writeByte(1));
        ConnectionTest.waitFor(() -> rival.autoFollow);
        TienLenScreen screen = TienLenScreen.getInstance();
        screen.handleCommand(2, 0);
        DataInputStream deal = other.await(20);
        deal.skipBytes(3);
        byte[] cards = new byte[13];
        deal.readFully(cards);
        int me = GameMidlet.current.id;
        boolean mine = deal.readInt() == me;
        // When the client starts, i begins at -1: a pass first, then the rival's cards.
        for (int i = mine ? -1 : 0; i < 13; i++) {
            if (i >= 0) {
                byte card = cards[i];
                // The rival plays his 13 cards one at a time.
                otherSends(21, o -> o.write(new byte[] {1, card}));
                other.await(21);
            }
            // The 13th card ends the round, so no pass follows it.
            if (i < 12) {
                ConnectionTest.waitFor(() -> screen.turnId == me);
                screen.handleCommand(70, 0);
                other.await(49);
            }
        }
        // The round moves 100: the rival's 10000 becomes 10100, the client's 9900.
        ConnectionTest.waitFor(() -> WorldScreen.busy && rival.getScore() == 10100);
        assertEquals(9900, GameMidlet.current.stats[3]);
        assertSame(rival, WorldScreen.findPlayer(otherId));
        otherSends(9, o -> o.writeUTF("chào"));
        ConnectionTest.waitFor(() -> rival.speech != null);
        // onTick places the speech; the top seat's bubble must sit below y 10, on the screen.
        screen.onTick();
        assertTrue((Integer) field(rival.speech, "y") > 10);
        // Menu action 13 on the rival's seat hands him the table.
        screen.handleMenuAction(13, WorldScreen.indexOfPlayer(otherId));
        ConnectionTest.waitFor(() -> WorldScreen.ownerId == otherId);
    }

    // The first play of a table's first round, by the holder of the 3 of spades, must hold it; a tap on the right part
    // of the hand's last card takes that card
    @Test
    public void theOpeningPlayMustHoldTheThreeOfSpades() throws Exception {
        GameMidlet.current = new Avatar();
        GameMidlet.current.id = 7;
        PacketHandler2.init();
        joinTable(0, 4, 7, 7, 8, -1, -1);
        TienLenScreen screen = TienLenScreen.getInstance();
        // The opening rule is forced on for this table.
        screen.enforceOpening = true;
        Game.activeForm = null;
        EventHub.hub.handlePacket(new Packet((byte) 20, StandInServer.body(o -> {
            o.write(new byte[] {0, 4, 20});
            for (int card = 0; card < 13; card++) {
                // Cards 0, 3, 6 up to 36; the lowest, 0, is at place 0 and must be in the opening
                // play.
                o.writeByte(card * 3);
            }
            o.writeInt(7);
        })));
        play(1);
        assertEquals(Strings.msgMustIncludeFirst, String.join(" ", (String[]) field(WorldScreen.findPlayer(7).speech, "lines")));
        assertEquals(7, screen.turnId);
        play(0);
        // After the accepted play, turnId is -1.
        assertEquals(-1, screen.turnId);
        MovingSprite last = (MovingSprite) hand().lastElement();
        // Press and release just short of half a card width in from the card's target x.
        Game.onPointerPressed(last.targetX + WorldScreen.cardWidth / 2 - 4, last.targetY);
        Game.onPointerReleased(last.targetX + WorldScreen.cardWidth / 2 - 4, last.targetY);
        screen.onRender();
        assertTrue(last.selected);
    }

    // A player who came from the hub is checked against his xeng: a stake above it refuses his ready key
    @Test
    public void tooLittleXengRefusesTheReadyKey() throws Exception {
        bothAtTable(0, true);
        // The other player's 19 sets the stake to 20000, read from WorldScreen's static field.
        otherSends(19, o -> o.writeInt(20000));
        other.await(19);
        Field stake = WorldScreen.class.getDeclaredField("stake");
        stake.setAccessible(true);
        ConnectionTest.waitFor(() -> field(null, stake) == 20000);
        TienLenScreen.getInstance().handleCommand(5, 0);
        // A stake above the client's xeng refuses the ready command with textNotEnough.
        assertEquals(Strings.textNotEnough, LoginTest.shown());
    }

    // "Thông tin" pages each player at the table with the money the table gave for him
    @Test
    public void thePlayersInfoShowsTheMoneyOfTheTable() throws Exception {
        bothAtTable(0, false);
        TienLenScreen.getInstance().handleMenuAction(4, 0);
        // The rival's page ends with the table's money, written with a dot: 10000 as "10.000
        // xeng".
        Vector lines = Network.getInstance().itemAt(WorldScreen.indexOfPlayer(otherId)).lines;
        assertEquals("10.000 xeng", lines.lastElement());
    }

    // A closed connection frees its seat; the same account back sits down again
    @Test
    public void aClosedConnectionLeavesItsSeat() throws Exception {
        bothAtTable(0, false);
        other.close();
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(otherId) == null);
        // The new connection replaces other, so stop closes this one.
        other = new RawClient(server.port());
        otherId = logIn(other, "rival");
        other.send(7, new byte[] {0});
        other.send(8, new byte[] {0});
        other.await(8);
        ConnectionTest.waitFor(() -> WorldScreen.findPlayer(otherId) != null);
    }
}
