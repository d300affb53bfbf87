package unnamed;

// Goes back to the farm's tools menu
public class BackAction implements Action2 {
    public void execute() {
        MenuBuilder2.openTools();
    }
}
