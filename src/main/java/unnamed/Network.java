package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Sends the farm's and the gem duel's requests; also the window of text pages (ChatLogs) on the players of a game room
public class Network extends BaseScreen {
    // The player whose page the window shows: the last -6 sender, or the friend chosen in the city's list
    public String playerName;
    // Shows the window on that page
    public void showPage(ChatLog page) {
        ScrollList.getInstance().listWidth = Game.screenHeight - Game.bottomBar; // the page's height, as in show
        // The page is reset each time it is shown again.
        page.reset();
        // A page's index is its place in logs, as openLog and show give it. That makes it the page
        // to select.
        selected = page.index;
        Game.currentScreen = this;
    }
    // The farm money exchange: 75 [amount][direction]; 0, 0 asks for the rate
    public void sendPacket75(int amount, int direction) { PacketSender2.getInstance().sendPacket75(amount, direction); }

    public static Network instance;

    // the screen the window returns to, and the side margin of its pages
    public static BaseScreen fallbackScreen;

    public static int margin = 4;

    // the page shown
    public int selected;

    private Vector logs = new Vector();

    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    // -6 [id][name][text]: a player's message, kept on the page of that player
    public void addPlayerMessage(int id, String name, String text) {
        // The window's player becomes this sender, even when the message lands on an older page.
        playerName = name;
        openLog(name).addMessage(name, text);
    }

    // The page of the player of that name, a new one if there is none
    public ChatLog openLog(String name) {
        for (int i = 0; i < logs.size(); i++) {
            // Pages are matched by exact title. Two players with the same name share one page.
            if (itemAt(i).title.equals(name)) {
                return itemAt(i);
            }
        }
        // A new page's index is its place at the end of logs.
        ChatLog page = new ChatLog(name, logs.size(), null, null, true);
        logs.addElement(page);
        return page;
    }

    public ChatLog itemAt(int index) {
        return (ChatLog) logs.elementAt(index);
    }

    // Opens the information of the players in a game room, one page each (left and right turn them); Back returns to the room
    public void show(WorldScreen room) {
        fallbackScreen = room;
        // The former pages, message pages included, are dropped. The window holds only this room's
        // players.
        logs.removeAllElements();
        selected = 0;
        // the pages' height comes from the list panel's extent (ChatLog.computeHeight): the screen above the soft keys
        ScrollList.getInstance().listWidth = Game.screenHeight - Game.bottomBar;
        for (int i = 0; i < WorldScreen.players.size(); i++) {
            Avatar p = (Avatar) WorldScreen.players.elementAt(i);
            // Players with level -1 get no page. Indexes come from logs.size(), so a skipped
            // player leaves no gap.
            if (p.level != -1) {
                ChatLog page = new ChatLog(p.displayName, logs.size(), null, null, true);
                logs.addElement(page);
                page.addLine(p.rankName);
                // the money the room gave for the player (packets 8 and 10, the rounds after), in its unit as the tables show it
                page.addLine(Game.formatNumber(p.getScore()) + Strings.coinsSuffix());
            }
        }
        backTarget = new Action(Strings.textBack, 0);
        Game.currentScreen = this;
    }

    public void handleCommand(int kind, int data) {
        // Any command returns to the room, whatever its kind or data.
        Game.currentScreen = fallbackScreen;
    }

    public void render(Graphics g) {
        super.render(g);
        // With no pages, only the base screen is drawn.
        if (selected < logs.size()) {
            Game.ui.paintHeader(g, itemAt(selected).title, ScrollList.rowHeight / 2);
            g.translate(0, ScrollList.rowHeight); // the page under its header's row (ChatLog.computeHeight)
            itemAt(selected).paint(g);
        }
    }

    public void update() {
        super.update();
        // Left and right stop at the first and last page and do not wrap around.
        if (Game.isKeyPressed(4) && selected > 0) {
            selected--;
        } else if (Game.isKeyPressed(6) && selected < logs.size() - 1) {
            selected++;
        }
        if (selected < logs.size()) {
            itemAt(selected).tick();
        }
    }

    // 61 [farm]: the farm's snapshot
    public void requestFarm(int farmId) {
        send(61, farmId, -1, 0, -1);
    }

    // 64 [farm][plot][seed] (-1 clears the plot)
    public void requestPlant(int farmId, int plot, int seed) {
        send(64, farmId, plot, seed, 1);
    }

    // 65 [farm][plot or animal][item]
    public void requestUseItem(int farmId, int target, int itemId) {
        send(65, farmId, target, itemId, 2);
    }

    // 66 [farm][plot]
    public void requestHarvest(int farmId, int plot) {
        send(66, farmId, plot, 0, 0);
    }

    // 69 [farm]: the price of the next piece of land
    public void requestLandInfo(int farmId) {
        send(69, farmId, -1, 0, -1);
    }

    // 70 [farm][1 coins, 2 gold]: buys the piece of land
    public void requestBuyLand(int farmId, int currency) {
        send(70, farmId, currency, 0, 0);
    }

    // 73 [farm][animal]
    public void requestSellAnimal(int farmId, int animalId) {
        new ValueAction((byte) animalId).execute();
    }

    // 74 [farm][animal]: collects an animal's produce
    public void requestCollect(int farmId, int animal) {
        send(74, farmId, animal, 0, 0);
    }

    // 60: the farm's item lists
    public void requestList() {
        send(60, -1, -1, 0, -1);
    }

    // 62 [item][1 coins, 2 gold][amount]: buys seeds or items
    public void requestBuy(int itemId, int currency, int amount) {
        // The item goes out as a short and the amount as a byte, so amounts must fit in one byte.
        // The argument order here is item, amount, currency.
        PacketSender2.getInstance().sendPacket62((short) itemId, (byte) amount, currency);
    }

    // 71 [animal type][1 coins, 2 gold]
    public void requestBuyAnimal(int typeId, int currency) {
        send(71, -1, typeId, currency, 1);
    }

    // 63 [item]: sells the whole stack of a product
    public void requestSell(int itemId) {
        send(63, -1, -1, itemId, 2);
    }

    // 91 [recipe]: starts crafting (-1 stops)
    public void requestCraft(short recipeId) {
        send(91, -1, -1, recipeId, 2);
    }

    // 80 expand, 81 decorate, 90 upgrade a plot, 94 build: step 0 asks the price, step 1 pays with the chosen option
    public void requestExpand(int step, int option) {
        sendStep(80, step, option);
    }

    public void requestDecorate(int step, int option) {
        sendStep(81, step, option);
    }

    public void requestUpgradePlot(int step, int option) {
        sendStep(90, step, option);
    }

    public void requestBuild(int step, int option) {
        sendStep(94, step, option);
    }

    // 84 start, 86 finish the silo's upgrade, 93 finish the crafting now: [step]
    public void requestStartUpgrade(int step) {
        send(84, -1, step, 0, 0);
    }

    public void requestFinishUpgrade(int step) {
        send(86, -1, step, 0, 0);
    }

    public void requestFinishCraft(int step) {
        send(93, -1, step, 0, 0);
    }

    // Gem duel: 21 [from][to] a swap, 49 passes the turn, 24 takes the move back, 64 [8x8 kinds] the board after a match
    public void sendSwap(int from, int to) {
        // from and to go out as bytes after no farm id. A negative from would be left out
        // entirely.
        send(21, -1, from, to, 1);
    }

    public void sendPass() {
        send(49, -1, -1, 0, -1);
    }

    public void cancel() {
        send(24, -1, -1, 0, -1);
    }

    public void sendBoard(Particle[][] tiles) {
        // These packets are written through Navigator's sender, not through this screen.
        PacketSender sender = Navigator.getInstance();
        sender.open((byte) 64);
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                // Rows come first, then columns, as many as the array holds. An empty cell is sent
                // as -1.
                sender.writeByte(tiles[r][c] == null ? -1 : tiles[r][c].kind);
            }
        }
        sender.saveAndClose();
    }

    // 57 [state]: the map screen's state after coming back to it
    public void sendState(int state) {
        send(57, -1, -1, state, 1);
    }

    private void sendStep(int type, int step, int option) {
        // Only step 1 sends the option, as a byte. Any other step sends the step alone.
        send(type, -1, step, option, step == 1 ? 1 : -1);
    }

    // [int a if >= 0][byte b if >= 0][c: 1 byte, 2 short, else nothing]
    private void send(int type, int a, int b, int c, int cSize) {
        // send(64, 7, 3, 12, 1) writes [int 7][byte 3][byte 12]. A negative a or b is left out, so
        // -1 marks "absent".
        PacketSender sender = Navigator.getInstance();
        sender.open((byte) type);
        if (a >= 0) {
            sender.writeInt(a);
        }
        if (b >= 0) {
            sender.writeByte(b);
        }
        // c is written whatever its sign. A seed of -1 goes out as byte -1, while a plot of -1
        // would be dropped.
        if (cSize == 1) {
            sender.writeByte(c);
        } else if (cSize == 2) {
            sender.writeShort(c);
        }
        sender.saveAndClose();
    }
}
