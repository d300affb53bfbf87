/*
 * Uses items on a farm's plots and animals by sending item-use packets on a background thread, for
 * all entries in the shared static lists of the farm screen. The pass runs in stages: it clears
 * each plot's ready flag and sends code 100, then handles the plot icons, optionally uses plot
 * items, uses a type-specific item on each harvestable crop, applies up to two buffs per animal,
 * and optionally tops up growth. Bubbles above animals report each entry's outcome. A missing item
 * in the icon, plot or growth stages aborts with a message, while a missing crop or buff item only
 * sets a flag that ends in a two-choice menu.
 */
package unnamed;

import main.Game;

final class HarvestTask implements Action2, Runnable {
    /**
     * When true, the plot-item stage and the growth top-up stage also run; otherwise both are
     * skipped.
     */
    private boolean autoHarvest;

    public HarvestTask(boolean b) {
        this.autoHarvest = b;
    }

    /**
     * Returns at once and each call starts its own thread running run().
     */
    public final void execute() {
        new Thread(this).start();
    }

    public final void run() {
        // Set when a crop or buff item is lacking; unlike other shortages this does not stop the
        // pass, and at the end it selects the menu over the done message.
        boolean rNotEnoughItems = false;
        // The locked check comes before any packet, so a locked config sends nothing.
        if (GameConfig.locked) {
            Game.showMessage(new StringBuffer().append(TextIds.lockedHeader).append(TextIds.lockedReason).append(TextIds.lockedDetail).append(TextIds.lockedHint).append(TextIds.lockedAdvice).append(TextIds.lockedFooter).toString());
            return;
        }
        Game.showStatus(TextIds.workingStatus);
        boolean foundAItem = false;
        int gi = 0;
        int farmId = FarmScreen.farmId;
        // Plots are addressed by their list position, while animals later use their own index
        // field.
        for (int i = 0; i < FarmScreen.plots.size(); i++) {
            UpgradeSlot upgslot = (UpgradeSlot) FarmScreen.plots.elementAt(i);
            upgslot.ready = false;
            PacketSender2.getInstance().sendPacket65(farmId, i, 100);
        }
        for (int i2 = 0; i2 < FarmScreen.plots.size(); i2++) {
            UpgradeSlot upgslot2 = (UpgradeSlot) FarmScreen.plots.elementAt(i2);
            // Icon A needs item 12 and icon B needs item 13; when either is lacking the pass
            // returns, but packets already sent for earlier plots stay sent.
            if (upgslot2.showIconA) {
                if (PurchaseAction.getItemCount(GameConfig.itemIds[12]) > 0) {
                    PacketSender2.getInstance().sendPacket65(farmId, i2, GameConfig.itemIds[12]);
                    foundAItem = true;
                    Sleeper.sleep(10);
                } else {
                    Game.showMessage(TextIds.missingIconAItem);
                    return;
                }
            }
            if (upgslot2.showIconB) {
                if (PurchaseAction.getItemCount(GameConfig.itemIds[13]) > 0) {
                    PacketSender2.getInstance().sendPacket65(farmId, i2, GameConfig.itemIds[13]);
                    foundAItem = true;
                    Sleeper.sleep(10);
                } else {
                    Game.showMessage(TextIds.missingIconBItem);
                    return;
                }
            }
        }
        // Pauses 100 ms between the icon stage and the plot stage.
        Sleeper.sleep(100);
        if (this.autoHarvest) {
            for (int i3 = 0; i3 < FarmScreen.plots.size(); i3++) {
                UpgradeSlot upgslot = (UpgradeSlot) FarmScreen.plots.elementAt(i3);
                // A plot qualifies if it is ready or its bar is below 95, so a bar of 94 qualifies
                // and 95 does not.
                if (upgslot.ready || upgslot.barPercent < 95) {
                    if (PurchaseAction.getItemCount(GameConfig.itemIds[0]) > 0 || PurchaseAction.getItemCount(GameConfig.itemIds[1]) > 0) {
                        // Item 1 is preferred when held; item 0 is used only when item 1 is
                        // absent.
                        if (PurchaseAction.getItemCount(GameConfig.itemIds[1]) > 0) {
                            PacketSender2.getInstance().sendPacket65(farmId, i3, GameConfig.itemIds[1]);
                        } else {
                            PacketSender2.getInstance().sendPacket65(farmId, i3, GameConfig.itemIds[0]);
                        }
                        foundAItem = true;
                        Sleeper.sleep(10);
                    } else {
                        Game.showMessage(TextIds.missingPlotItem);
                        return;
                    }
                }
            }
        }
        for (int i4 = 0; i4 < FarmScreen.animals.size(); i4++) {
            Crop crop = (Crop) FarmScreen.animals.elementAt(i4);
            // Crops that are not harvestable get only a bubble and use no item.
            if (!crop.harvestable) {
                crop.bubble = new Bubble(25, TextIds.notReadyBubble, (byte) 0);
                crop.bubble.setPosition(crop.posX, crop.posY - 45);
            } else {
                // Plant types 50 to 56 map to item slots 6, 7, 7, 8, 5, 7 and 6; any other type
                // gives -1 and is marked unsupported.
                switch (crop.plantType) {
                    case 50:
                        gi = GameConfig.itemIds[6];
                        break;
                    case 51:
                        gi = GameConfig.itemIds[7];
                        break;
                    case 52:
                        gi = GameConfig.itemIds[7];
                        break;
                    case 53:
                        gi = GameConfig.itemIds[8];
                        break;
                    case 54:
                        gi = GameConfig.itemIds[5];
                        break;
                    case 55:
                        gi = GameConfig.itemIds[7];
                        break;
                    case 56:
                        gi = GameConfig.itemIds[6];
                        break;
                    default:
                        gi = -1;
                        break;
                }
                if (gi == -1) {
                    crop.bubble = new Bubble(25, TextIds.unsupportedBubble, (byte) 0);
                    crop.bubble.setPosition(crop.posX, crop.posY - 45);
                } else if (PurchaseAction.getItemCount(gi) > 0) {
                    // Targets the crop's own index rather than its position in the list.
                    PacketSender2.getInstance().sendPacket65(FarmScreen.farmId, crop.index, gi);
                    crop.bubble = new Bubble(25, TextIds.itemUsedBubble, (byte) 0);
                    crop.bubble.setPosition(crop.posX, crop.posY - 45);
                    foundAItem = true;
                } else {
                    // A shortage here only records the flag, so the buff and growth stages still
                    // run.
                    crop.bubble = new Bubble(25, TextIds.notEnoughBubble, (byte) 0);
                    crop.bubble.setPosition(crop.posX, crop.posY - 45);
                    rNotEnoughItems = true;
                }
            }
        }
        for (int i5 = 0; i5 < FarmScreen.animals.size(); i5++) {
            // Progress is 1-based, so the third of five animals shows 3/5.
            Game.showStatus(new StringBuffer().append(TextIds.buffProgress).append(i5 + 1).append('/').append(FarmScreen.animals.size()).append(")").toString());
            Crop animal = (Crop) FarmScreen.animals.elementAt(i5);
            String got = "";
            if (animal.buffFlags[0]) {
                if (PurchaseAction.getItemCount(GameConfig.itemIds[10]) > 0) {
                    PacketSender2.getInstance().sendPacket65(FarmScreen.farmId, animal.index, GameConfig.itemIds[10]);
                    Sleeper.sleep(10);
                    got = TextIds.firstBuffApplied;
                    foundAItem = true;
                } else {
                    got = TextIds.firstBuffMissing;
                    rNotEnoughItems = true;
                }
            }
            if (animal.buffFlags[1]) {
                if (PurchaseAction.getItemCount(GameConfig.itemIds[9]) > 0) {
                    PacketSender2.getInstance().sendPacket65(FarmScreen.farmId, animal.index, GameConfig.itemIds[9]);
                    Sleeper.sleep(10);
                    // When both buffs produce text, the parts are joined with a comma and a space.
                    if (!got.equals("")) {
                        got = new StringBuffer().append(got).append(", ").toString();
                    }
                    got = new StringBuffer().append(got).append(TextIds.secondBuffApplied).toString();
                    foundAItem = true;
                } else {
                    if (!got.equals("")) {
                        got = new StringBuffer().append(got).append(", ").toString();
                    }
                    got = new StringBuffer().append(got).append(TextIds.secondBuffMissing).toString();
                    rNotEnoughItems = true;
                }
            }
            // A bubble is set only if at least one buff flag was set, so animals without buffs
            // keep their earlier bubble.
            if (!got.equals("")) {
                animal.bubble = new Bubble(25, got, (byte) 0);
                animal.bubble.setPosition(animal.posX, animal.posY - 45);
            }
        }
        if (this.autoHarvest) {
            int ai = 0;
            // Walks the animals by position, one step per pass, and stops once the position
            // reaches the list size.
            while (true) {
                int i6 = ai;
                if (i6 >= FarmScreen.animals.size()) {
                    break;
                }
                Game.showStatus(new StringBuffer().append(TextIds.growthProgress).append(i6 + 1).append('/').append(FarmScreen.animals.size()).append(")").toString());
                Crop c = (Crop) FarmScreen.animals.elementAt(i6);
                // Archer instances and animals already at 100 percent are skipped.
                if (c.growthPercent != 100 && !(c instanceof Archer)) {
                    if (PurchaseAction.getItemCount(GameConfig.itemIds[11]) > 0) {
                        // one item per started 20% of missing growth
                        int samount = (100 - c.growthPercent) / 20;
                        // A remainder adds one more item, so growth 45 needs 55/20 = 2 plus 1 = 3
                        // items, while growth 40 needs 60/20 = 3 with no extra.
                        if (c.growthPercent % 20 != 0) {
                            samount++;
                        }
                        // These packets go out back-to-back with no sleep, unlike the single
                        // packets in earlier stages.
                        for (int ai2 = 0; ai2 < samount; ai2++) {
                            PacketSender2.getInstance().sendPacket65(FarmScreen.farmId, c.index, GameConfig.itemIds[11]);
                        }
                        foundAItem = true;
                        c.bubble = new Bubble(25, TextIds.growthApplied, (byte) 0);
                        c.bubble.setPosition(c.posX, c.posY - 45);
                    } else {
                        Game.showMessage(TextIds.missingGrowthItem);
                        return;
                    }
                }
                ai = i6 + 1;
            }
        }
        // A shortage shows the menu even if some items were used; otherwise the done message shows
        // if any packet used an item, and the nothing-done message shows if none did.
        if (rNotEnoughItems) {
            MenuBuilder2.openTwoChoiceMenu(TextIds.notEnoughMenu[0], TextIds.notEnoughMenu[1], new ResourceAlertTask(20, 99), TextIds.notEnoughMenu[2], new DismissAction());
        } else if (foundAItem) {
            Game.showMessage(TextIds.doneMessage);
        } else {
            Game.showMessage(TextIds.nothingDoneMessage);
        }
    }
}
