package unnamed;

// Sells the whole stack of a harvested product
final class SellCallback implements Action2 {

    private final int index;

    SellCallback(int index) {
        this.index = index;
    }

    public void execute() {
        Network.getInstance().requestSell(((ItemStack) FarmScreen.stock.elementAt(index)).id);
    }
}
