package unnamed;

// The item grid's scroll: the grid selection's (Metrics.scrollX)
public class PathCursor extends Metrics {
}
