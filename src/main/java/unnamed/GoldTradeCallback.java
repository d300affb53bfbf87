package unnamed;

// Buys an amount of a seed or an item with gold
final class GoldTradeCallback extends CoinTradeCallback {

    GoldTradeCallback(int itemId, int amount, int price) {
        super(itemId, amount, price * amount, 2);
    }
}
