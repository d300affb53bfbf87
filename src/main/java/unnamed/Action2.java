package unnamed;

// A callback that an Action, a button or a menu entry runs
public interface Action2 {

    void execute();
}
