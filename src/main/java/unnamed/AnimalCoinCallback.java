package unnamed;

// Buys an animal with coins (or, for AnimalGoldCallback, gold)
class AnimalCoinCallback extends CoinTradeCallback {

    AnimalCoinCallback(ItemInfo info) {
        this(info, 1);
    }

    AnimalCoinCallback(ItemInfo info, int currency) {
        super(info.productId, 1, info.prices[currency - 1], currency);
    }

    void buy() {
        Network.getInstance().requestBuyAnimal(itemId, currency);
    }
}
