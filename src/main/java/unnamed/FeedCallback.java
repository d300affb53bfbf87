package unnamed;

// Treating round: opens the feed menu for a hungry animal
final class FeedCallback implements Action2 {

    private final FarmScreen farm;

    private final Animal animal;

    FeedCallback(FarmScreen farm, Animal animal) {
        this.farm = farm;
        this.animal = animal;
    }

    public void execute() {
        farm.showFeedMenu((byte) ItemDb.findAnimal(animal.plantType).category);
    }
}
