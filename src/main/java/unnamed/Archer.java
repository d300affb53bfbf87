package unnamed;

// A farm unit of type 3: a plain walking animal; nextId counts those made since the farm was entered
public class Archer extends Animal {
    /**
     * Counts every Archer made; only the constructor changes it here.
     */
    public static int nextId;

    public Archer(int index, byte kind) {
        // Starts at 0,0; the caller places it.
        super(0, 0, index, kind);
        nextId++;
    }
}
