package unnamed;

// A soft key or a menu entry: an Action with a label
public class Button extends Action {

    public Button(String label, int kind) {
        super(label, kind);
    }

    public Button(String label, int kind, int slot) {
        super(label, kind, slot);
    }

    public Button(String label, Action2 callback) {
        super(label, callback);
    }

    // A button that does what action does
    public Button(String label, Action action) {
        super(label, action.kind);
        slot = action.slot;
        callback = action.callback;
        target = action.target;
    }
}
