package unnamed;

// Buys an animal with gold
final class AnimalGoldCallback extends AnimalCoinCallback {

    AnimalGoldCallback(ItemInfo info) {
        super(info, 2);
    }
}
