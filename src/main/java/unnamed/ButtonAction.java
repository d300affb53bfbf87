package unnamed;

// Clears a plot (asks first while its crop lives)
final class ButtonAction implements Action2 {

    private final FarmScreen farm;

    private final UpgradeSlot plot;

    ButtonAction(FarmScreen farm, UpgradeSlot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public void execute() {
        FarmScreen.confirmClear(farm, plot);
    }
}
