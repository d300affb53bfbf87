package unnamed;

// Treating round: medicine for the animal's second disease
final class SecondCureCallback extends FirstCureCallback {

    SecondCureCallback(FarmScreen farm, Animal animal) {
        super(farm, animal);
    }
}
