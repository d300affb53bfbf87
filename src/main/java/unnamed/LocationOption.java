package unnamed;

// A place of the world map that the player can go to
public class LocationOption {
    public final int locationId;

    public LocationOption(int locationId) {
        this.locationId = locationId;
    }
}
