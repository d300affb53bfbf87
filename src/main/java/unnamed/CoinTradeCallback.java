package unnamed;

import main.Game;
import main.GameMidlet;

// Buys an amount of a seed or an item with coins, when the player has enough
class CoinTradeCallback implements Action2 {

    final int itemId;

    final int amount;

    final int cost;

    // 1 coins (money slot 0), 2 gold (money slot 2)
    final int currency;

    CoinTradeCallback(int itemId, int amount, int price) {
        this(itemId, amount, price * amount, 1);
    }

    CoinTradeCallback(int itemId, int amount, int cost, int currency) {
        this.itemId = itemId;
        this.amount = amount;
        this.cost = cost;
        this.currency = currency;
    }

    public void execute() {
        if (GameMidlet.current.coins[currency == 1 ? 0 : 2] < cost) {
            Game.showMessage(Strings.textNotEnough);
            return;
        }
        buy();
    }

    void buy() {
        Network.getInstance().requestBuy(itemId, currency, amount);
    }
}
