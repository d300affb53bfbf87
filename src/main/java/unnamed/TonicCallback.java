package unnamed;

// Treating round: a tonic (care kind 6) for a weak animal
final class TonicCallback extends FirstCureCallback {

    TonicCallback(FarmScreen farm, Animal animal) {
        super(farm, animal, 6);
    }
}
