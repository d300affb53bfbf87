package unnamed;

// An expression an avatar takes after some ticks
public class QueuedEvent {
    public short expression;
    public int ticks;
}
