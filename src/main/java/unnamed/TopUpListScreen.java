/*
 * Shows a top-up list panel over a parent screen, with an info page toggled by keys or by a tap on
 * the title. When ItemRegistry.currentType is 25 it runs in mode 1 with two fixed options;
 * otherwise it runs in mode 0, listing MenuEntry items passed to setItems. Each update runs
 * updateScroll, which slides an over-wide selected label and rebuilds the soft-key targets, before
 * the base update. Confirming reaches onCommand, which turns the selected entry into a dialog, an
 * option menu or a packet, or asks for an amount in mode 1. open must run first to set bounds,
 * buttons and parent.
 */
package unnamed;

import main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

public final class TopUpListScreen extends FarmScreenBase
{
    public static TopUpListScreen instance;
    /**
     * MenuEntry objects for mode 0; null until setItems is called, and mode 0 painting and
     * updateScroll need it set.
     */
    private Vector items;
    /**
     * 0 lists the vector's entries and 1 shows the two option labels; init picks the mode from
     * ItemRegistry.currentType.
     */
    private int mode;
    private int page;
    private FarmScreenBase parentScreen;
    private Button topUpButton;
    private Button okButton;
    private Button menuButton;
    private Image coinImage;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int rowHeight;
    /**
     * Pixel shift applied only to the selected row's label; scrollStep, always -1 or 1, is added
     * to it on each update.
     */
    private int scrollOffset;
    private int scrollStep;
    
    public TopUpListScreen() {
        new IntPair(0, 1);
        this.mode = 0;
        this.page = 0;
        this.scrollOffset = 0;
        this.scrollStep = -1;
    }
    
    public static TopUpListScreen getInstance() {
        if (TopUpListScreen.instance == null) {
            TopUpListScreen.instance = new TopUpListScreen();
        }
        return TopUpListScreen.instance;
    }
    
    public final void open(final FarmScreenBase parentScreen) {
        this.init();
        this.page = 0;
        super.selectedIndex = 0;
        this.parentScreen = parentScreen;
        this.setupButtons();
        super.show();
    }
    
    public final void init() {
        // Loaded once and kept until command 0 drops it, so the next opening reloads it.
        if (this.coinImage == null) {
            ImageLoader.beginGroup(Strings.imageFile);
            this.coinImage = ImageLoader.loadImage("coin");
            ImageLoader.endGroup();
        }
        String title;
        // Type 25 switches to option mode and sends packet 75 with zeros behind a loading
        // indicator.
        if (ItemRegistry.currentType == 25) {
            this.mode = 1;
            title = Strings.listTitles[1];
            Game.showLoading();
            Network.getInstance().sendPacket75(0, 0);
        }
        else {
            title = Strings.listTitles[0];
            this.mode = 0;
        }
        this.updateBounds();
        Drawing.getInstance().layout(title, this.menuWidth, this.menuHeight, 2);
        // Hub mode forces the panel top just under the header, overriding the layout; menuY
        // follows either way.
        if (RankScreen.hubMode) {
            Drawing.getInstance().originY = 25 + FarmScreenBase.headerHeight + 1;
        }
        this.menuY = Drawing.getInstance().originY;
        this.layoutItems();
    }
    
    public final void onFocusChanged(final int index, final boolean touch) {
        // Tapping the row that is already selected confirms it: the ok target runs if set,
        // otherwise the back target.
        if (touch && super.selectedIndex == index) {
            if (super.okTarget != null) {
                super.okTarget.execute();
            }
            else if (super.backTarget != null) {
                super.backTarget.execute();
            }
        }
        super.onFocusChanged(index, touch);
    }
    
    public final void onKeyEvent(final int n) {
    }
    
    public final void onCommand(final int kind, final int data) {
        // Kinds match the numbers given to the buttons in setupButtons and to the input dialog.
        switch (kind) {
            case 0: {
                MainCanvas.cursor.active = false;
                this.parentScreen.show();
                this.coinImage = null;
                return;
            }
            case 1:
            case 2: {
                if (this.mode == 0) {
                    final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(super.selectedIndex);
                    // Checked in this order: the replace marker, then "napthe:", then
                    // "ServerNap:"; any other entry has its code sent with opcode -91.
                    if (menuEntry.command.indexOf(Strings.replaceMarker) != -1) {
                        Game.showDialog(Strings.dialogTitle, new AlertText(Game.font.replace(menuEntry.command, Strings.replaceToken, ((GameState)GameMidlet.user).text)));
                    }
                    else if (menuEntry.command.indexOf("napthe:") != -1) {
                        // The prefix runs up to and including the marker, so for "x napthe:123" it
                        // is "x napthe:" and "123" remains once it is removed.
                        final String prefix = menuEntry.command.substring(0, menuEntry.command.indexOf("napthe:") + "napthe:".length());
                        final String cardText = Game.font.replace(menuEntry.command, prefix, "");
                        // Both options, of types 0 and 1, go to the option menu and also to the
                        // confirm action, together with the remaining text.
                        final Option[] options = new Option[2];
                        options[0] = new Option();
                        options[1] = new Option();
                        options[0].setType(0);
                        options[1].setType(1);
                        OptionMenu.getInstance().init(options, menuEntry.label, Strings.optionPrompt, new Button(Strings.confirmLabel, new TextSubmitAction(this, cardText, options)));
                        Game.popup = OptionMenu.getInstance();
                    }
                    else if (menuEntry.command.indexOf("ServerNap:") != -1) {
                        final String prefix = menuEntry.command.substring(0, menuEntry.command.indexOf("ServerNap:") + "ServerNap:".length());
                        final String serverText = Game.font.replace(menuEntry.command, prefix, "");
                        final Packet packet = MessageFactory.getInstance();
                        packet.open((byte)(-76));
                        packet.writeUtf(serverText);
                        packet.saveAndClose();
                        Game.showLoading();
                    }
                    else {
                        Game.showLoading();
                        final Packet packet = Navigator.newPacket();
                        final String code = menuEntry.code;
                        packet.open((byte)(-91));
                        packet.writeUtf(code);
                        packet.saveAndClose();
                    }
                }
                else {
                    // Mode 1 asks for an amount; the 100 passed here is the kind handled below.
                    Game.inputDialog.show(Strings.inputPrompt, 100, 1);
                }
                return;
            }
            // amount entered in the input dialog
            case 100: {
                try {
                    // Empty text does nothing; non-numeric text makes parseInt throw into the
                    // empty catch, so nothing is sent.
                    if (Game.inputDialog.textField.getText().equals("")) {
                        return;
                    }
                    int amount = Integer.parseInt(Game.inputDialog.textField.getText());
                    Game.showLoading(); // before the packet: an answer quicker than the box was hidden under it
                    // The second value is 1 for the first option row and 0 for the second.
                    Network.getInstance().sendPacket75(amount, (super.selectedIndex == 0) ? 1 : 0);
                }
                catch (Exception ex) {}
            }
        }
    }
    
    public final void setupButtons() {
        // Buttons are kept in fields so updateScroll can swap them in and out of the targets.
        super.backTarget = (this.topUpButton = new Button(Strings.listTitles[0], 1));
        super.okTarget = (this.okButton = new Button(Strings.okLabel, 2));
        super.menuTarget = (this.menuButton = new Button(Strings.menuLabel, 0));
    }
    
    public final void paint(final Graphics graphics) {
        // Layers: the game first, then the hub header or the parent background, then the panel
        // contents unless the option menu is the open popup.
        Game.paint(graphics);
        if (RankScreen.hubMode) {
            Game.panel.drawFrame(graphics);
            Game.panel.drawHeader(graphics, Strings.headerTitle.toUpperCase(), new StringBuffer(String.valueOf(GameMidlet.user.amounts[0])).append(Strings.firstAmountSuffix).toString(), new StringBuffer(String.valueOf(GameMidlet.user.amounts[2])).append(Strings.thirdAmountSuffix).toString());
        }
        else if (this.parentScreen != null) {
            this.parentScreen.drawBackground(graphics);
        }
        if (OptionMenu.instance == null || Game.popup != OptionMenu.instance) {
            if (!RankScreen.hubMode) {
                Drawing.getInstance().paint(graphics);
                // The origin moves below the title and margin so rows start at y 0; the clip trims
                // 5 pixels from each side.
                graphics.translate(0, this.menuY + Drawing.titleHeight + Display2.panelMargin);
                graphics.setClip(this.menuX + 5, 0, this.menuWidth - 10, Drawing.getInstance().panelHeight - Drawing.titleHeight - 2 * Display2.panelMargin);
            }
            else {
                graphics.translate(0, this.menuY);
                graphics.setClip(this.menuX + 5, 0, this.menuWidth - 10, this.menuHeight);
            }
            if (this.page == 1) {
                // Six lines share the height. For example, menuHeight 200, titleHeight 20 and
                // margin 5 give (200 - 20 + 10) / 6 = 31, centring the lines at 15, 46, 77 and
                // 108.
                final int lineHeight = (this.menuHeight - Drawing.titleHeight + (Display2.panelMargin << 1)) / 6;
                Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(Strings.textLabel)).append(GameMidlet.user.text).toString(), this.menuX + this.menuWidth / 2, lineHeight / 2, 2);
                if (!GameData.readOnly) {
                    Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(Strings.detailLabel)).append(": ").append(GameMidlet.user.detail).toString(), this.menuX + this.menuWidth / 2, lineHeight / 2 + lineHeight, 2);
                }
                Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(GameMidlet.user.amounts[2])).append(Strings.thirdAmountSuffix).toString(), this.menuX + this.menuWidth / 2, lineHeight / 2 + (lineHeight << 1), 2);
                // Read-only mode swaps the detail line for a status line on the fourth row.
                if (GameData.readOnly) {
                    Game.infoFont.drawText(graphics, Resources.getStatusText(), this.menuX + this.menuWidth / 2, lineHeight / 2 + lineHeight * 3, 2);
                }
            }
            else {
                // Shifting by -Metrics.scrollX scrolls the rows; paintItems clips at the same
                // offset so the two match.
                graphics.translate(0, -Metrics.scrollX);
                if (this.mode == 0) {
                    this.paintItems(graphics);
                }
                else {
                    this.paintOptions(graphics);
                }
            }
            // Buttons are hidden while a tutorial exists and its hint is active.
            if (Game.tutorial == null || !TutorialHint.active) {
                super.paint(graphics);
            }
        }
    }
    
    public final void setItems(final Vector items) {
        this.updateBounds();
        this.items = items;
        this.layoutItems();
        // A new list restarts the label scroll.
        this.scrollOffset = 0;
    }
    
    private void layoutItems() {
        if (this.items == null) {
            return;
        }
        int rowCount = this.items.size();
        int listHeight = this.items.size() * this.rowHeight;
        // Type 25 gives the cursor two rows for the fixed options, whatever the vector holds.
        if (ItemRegistry.currentType == 25) {
            rowCount = 2;
            listHeight = this.rowHeight << 1;
        }
        // Outside hub mode the cursor area starts below the title bar, and its visible height
        // leaves out the title and three margins.
        MainCanvas.cursor.configure(this.menuX, this.menuY + (RankScreen.hubMode ? 0 : (Drawing.titleHeight + Display2.panelMargin)), this.menuWidth, this.rowHeight, this.menuWidth, listHeight, this.menuWidth, this.menuHeight - (Drawing.titleHeight + 2 * Display2.panelMargin) - Display2.panelMargin, rowCount);
    }
    
    private void updateBounds() {
        if (RankScreen.hubMode) {
            // Hub mode makes the panel 8 pixels wider than the screen; with centerX 88 and width
            // 184, menuX is -4.
            this.menuWidth = Game.screenWidth + 8;
            this.menuHeight = Game.screenHeight - 25 - FarmScreenBase.headerHeight + (Display2.panelMargin << 1);
        }
        else {
            this.menuWidth = ScreenMetrics.getInstance().panelWidth;
            this.menuHeight = ScreenMetrics.getInstance().panelHeight;
        }
        this.rowHeight = FarmScreenBase.itemHeight;
        this.menuX = Game.centerX - this.menuWidth / 2;
    }
    
    private void paintOptions(final Graphics graphics) {
        for (int i = 0; i < 2; ++i) {
            if (!super.visible && i == super.selectedIndex) {
                Game.panel.drawHighlight(graphics, this.menuX + 3 * Display2.scale, i * this.rowHeight + 5, this.menuWidth - 6 * Display2.scale, this.rowHeight);
            }
            // Only the selected label shifts by scrollOffset; each label is vertically centred in
            // its row, 5 pixels down.
            Game.font.drawText(graphics, Strings.optionLabels[i], this.menuX + 10 + ((super.selectedIndex == i) ? this.scrollOffset : 0), i * this.rowHeight + 5 + this.rowHeight / 2 - Display2.lineHeightBase / 2, 0);
        }
    }
    
    private void paintItems(final Graphics graphics) {
        // The icon column is the coin width plus 14, so a 16-pixel coin gives 30, with the coin
        // centred at 15.
        final int iconColumn = this.coinImage.getWidth() + 14;
        final int size = this.items.size();
        // Coins are drawn in this first pass because the labels' narrower clip would cut them.
        for (int i = 0; i < size; ++i) {
            if (i == super.selectedIndex && !super.visible) {
                if (RankScreen.hubMode) {
                    graphics.setColor(14328855);
                    graphics.fillRect(this.menuX, i * this.rowHeight, this.menuWidth - 3 * Display2.scale, this.rowHeight);
                }
                else {
                    Game.panel.drawHighlight(graphics, this.menuX + 6, i * this.rowHeight, this.menuWidth - 6 * Display2.scale, this.rowHeight);
                }
            }
            graphics.drawImage(this.coinImage, this.menuX + iconColumn / 2, i * this.rowHeight + this.rowHeight / 2, 3);
        }
        for (int j = 0; j < size; ++j) {
            final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(j);
            // The clip top is Metrics.scrollX because the origin was shifted by its negative,
            // which keeps the clip on the visible rows.
            graphics.setClip(this.menuX + iconColumn - 3, Metrics.scrollX, this.menuWidth - iconColumn - 2, this.menuHeight - (RankScreen.hubMode ? 0 : (2 * Display2.panelMargin + Drawing.titleHeight)));
            Game.font.drawText(graphics, menuEntry.label, this.menuX + iconColumn, j * this.rowHeight + this.rowHeight / 2 - Display2.lineHeightBase / 2, 0);
        }
    }
    
    public final void update() {
        this.updateScroll();
        super.update();
        if (!RankScreen.hubMode) {
            // Key flags 4 or 6, or a tap on the title bar, flip pages; the touch flag is cleared
            // so later handling ignores that tap.
            if (Game.keys[4] || Game.keys[6]) {
                this.togglePage();
            }
            if (Game.touchPending && Game.hitTest(0, Drawing.getInstance().originY, Game.screenWidth, Drawing.titleHeight)) {
                Game.touchPending = false;
                this.togglePage();
            }
        }
    }
    
    private void togglePage() {
        String title;
        if (this.page == 0) {
            this.page = 1;
            // This only lasts until updateScroll resets the targets on the next update.
            super.backTarget = null;
            title = Strings.listTitles[2];
        }
        else {
            title = ((this.mode == 1) ? Strings.listTitles[1] : Strings.listTitles[0]);
            this.page = 0;
        }
        Drawing.getInstance().setTitle(title, this.page);
    }
    
    public final void updateScroll() {
        if (this.parentScreen != null) {
            this.parentScreen.updateScroll();
        }
        int labelWidth;
        // Mode 0 needs selectedIndex to lie inside items, or elementAt throws; mode 1 needs an
        // index of 0 or 1.
        if (this.mode == 0) {
            final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(super.selectedIndex);
            labelWidth = Game.font.stringWidth(menuEntry.label);
        }
        else {
            labelWidth = Game.font.stringWidth(Strings.optionLabels[super.selectedIndex]);
        }
        // scroll labels wider than the list back and forth
        if (labelWidth > this.menuWidth - 20) {
            // For example, with a label 200 wide and menuWidth 150, the offset falls to -(200 -
            // 120) = -80, turns, rises to 1, then turns again, swinging between -80 and 1.
            this.scrollOffset += this.scrollStep;
            if (this.scrollOffset <= -(labelWidth - (this.menuWidth - 30))) {
                this.scrollStep = 1;
            }
            if (this.scrollOffset > 0) {
                this.scrollStep = -1;
            }
        }
        else {
            this.scrollOffset = 0;
        }
        // Targets are rebuilt on every update: the list page gets only ok with type 25 and only
        // the back button with other types, and the info page gets none.
        if (this.page == 0) {
            if (ItemRegistry.currentType != 25) {
                super.backTarget = this.topUpButton;
                super.okTarget = null;
            }
            else {
                super.backTarget = null;
                super.okTarget = this.okButton;
            }
        }
        else {
            super.backTarget = null;
            super.okTarget = null;
        }
    }

    /**
     * These three callbacks just forward to the handlers above.
     */
    public final void handleSelect(final int kind, final int index) {
        this.onCommand(kind, index);
    }

    public final void handleCommand(final int kind, final int data) {
        this.onCommand(kind, data);
    }

    public final void setSelection(final int index, final boolean touch) {
        this.onFocusChanged(index, touch);
    }
}
