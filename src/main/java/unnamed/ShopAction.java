package unnamed;

// Opens the farm's shop
public class ShopAction implements Action2 {
    public void execute() {
        FarmScreen.getInstance().showShop();
    }
}
