package unnamed;

// A companion beside a character: the owner it follows, the nodes of its path, its step and how far it is enhanced
public class CompanionSprite {
    public Waypoint[] nodes = new Waypoint[0];
    public int nodeCount, stepX, stepY, state, enhanceLevel;
    public boolean enhanced, fullyEnhanced;
    public Avatar owner;

    public void attach(Avatar owner) {
        this.owner = owner;
    }

    public void addNode() {
        Waypoint[] grown = new Waypoint[nodeCount + 1];
        System.arraycopy(nodes, 0, grown, 0, nodeCount);
        grown[nodeCount++] = new Waypoint();
        nodes = grown;
    }

    public void setState(int state) {
        this.state = state;
    }
}
