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
    private Vector items;
    private int mode;
    private int state;
    private FarmScreenBase subScreen;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Image coinImage;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int rowHeight;
    private int scrollOffset;
    private int scrollStep;
    
    public TopUpListScreen() {
        new IntPair(0, 1);
        this.mode = 0;
        this.state = 0;
        this.scrollOffset = 0;
        this.scrollStep = -1;
    }
    
    public static TopUpListScreen getInstance() {
        if (TopUpListScreen.instance == null) {
            TopUpListScreen.instance = new TopUpListScreen();
        }
        return TopUpListScreen.instance;
    }
    
    public final void open(final FarmScreenBase subScreen) {
        this.init();
        this.state = 0;
        super.selectedIndex = 0;
        this.subScreen = subScreen;
        this.setupButtons();
        super.show();
    }
    
    public final void init() {
        if (this.coinImage == null) {
            ImageLoader.beginGroup(Strings.imageFile);
            this.coinImage = ImageLoader.loadImage("coin");
            ImageLoader.endGroup();
        }
        String s;
        if (ItemRegistry.currentType == 25) {
            this.mode = 1;
            s = Strings.listTitles[1];
            Game.showLoading();
            Network.getInstance().sendPacket75(0, 0);
        }
        else {
            s = Strings.listTitles[0];
            this.mode = 0;
        }
        this.updateBounds();
        Drawing.getInstance().select(s, this.menuWidth, this.menuHeight, 2);
        if (RankScreen.hubMode) {
            Drawing.getInstance().originY = 25 + FarmScreenBase.headerHeight + 1;
        }
        this.menuY = Drawing.getInstance().originY;
        this.layoutItems();
    }
    
    public final void onFocusChanged(final int n, final boolean b) {
        if (b && super.selectedIndex == n) {
            if (super.okTarget != null) {
                super.okTarget.execute();
            }
            else if (super.backTarget != null) {
                super.backTarget.execute();
            }
        }
        super.onFocusChanged(n, b);
    }
    
    public final void onKeyEvent(final int n) {
    }
    
    public final void onCommand(final int n, final int n2) {
        switch (n) {
            case 0: {
                MainCanvas.cursor.active = false;
                this.subScreen.show();
                this.coinImage = null;
                return;
            }
            case 1:
            case 2: {
                if (this.mode == 0) {
                    final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(super.selectedIndex);
                    if (menuEntry.command.indexOf(Strings.replaceMarker) != -1) {
                        Game.showDialog(Strings.dialogTitle, new AlertText(Game.font.replace(menuEntry.command, Strings.replaceToken, ((GameState)GameMidlet.user).text)));
                    }
                    else if (menuEntry.command.indexOf("napthe:") != -1) {
                        final String value = menuEntry.command.substring(0, menuEntry.command.indexOf("napthe:") + "napthe:".length());
                        final String cardText = Game.font.replace(menuEntry.command, value, "");
                        final Option[] array = new Option[2];
                        array[0] = new Option();
                        array[1] = new Option();
                        array[0].setType(0);
                        array[1].setType(1);
                        OptionMenu.getInstance().init(array, menuEntry.label, Strings.optionPrompt, new Button(Strings.confirmLabel, new TextSubmitAction(this, cardText, array)));
                        Game.popup = OptionMenu.getInstance();
                    }
                    else if (menuEntry.command.indexOf("ServerNap:") != -1) {
                        final String value2 = menuEntry.command.substring(0, menuEntry.command.indexOf("ServerNap:") + "ServerNap:".length());
                        final String serverText = Game.font.replace(menuEntry.command, value2, "");
                        final Packet instance = MessageFactory.getInstance();
                        instance.open((byte)(-76));
                        instance.writeUtf(serverText);
                        instance.saveAndClose();
                        Game.showLoading();
                    }
                    else {
                        Game.showLoading();
                        final Packet a = Navigator.newPacket();
                        final String b = menuEntry.code;
                        a.open((byte)(-91));
                        a.writeUtf(b);
                        a.saveAndClose();
                    }
                }
                else {
                    Game.inputDialog.show(Strings.inputPrompt, 100, 1);
                }
                return;
            }
            // amount entered in the input dialog
            case 100: {
                try {
                    if (Game.inputDialog.textField.getText().equals("")) {
                        return;
                    }
                    int amount = Integer.parseInt(Game.inputDialog.textField.getText());
                    Game.showLoading(); // before the packet: an answer quicker than the box was hidden under it
                    Network.getInstance().sendPacket75(amount, (super.selectedIndex == 0) ? 1 : 0);
                }
                catch (Exception ex) {}
            }
        }
    }
    
    public final void setupButtons() {
        super.backTarget = (this.firstButton = new Button(Strings.listTitles[0], 1));
        super.okTarget = (this.secondButton = new Button(Strings.okLabel, 2));
        super.menuTarget = (this.thirdButton = new Button(Strings.menuLabel, 0));
    }
    
    public final void paint(final Graphics graphics) {
        Game.paint(graphics);
        if (RankScreen.hubMode) {
            Game.panel.drawFrame(graphics);
            Game.panel.drawHeader(graphics, Strings.headerTitle.toUpperCase(), new StringBuffer(String.valueOf(GameMidlet.user.amounts[0])).append(Strings.firstAmountSuffix).toString(), new StringBuffer(String.valueOf(GameMidlet.user.amounts[2])).append(Strings.thirdAmountSuffix).toString());
        }
        else if (this.subScreen != null) {
            this.subScreen.drawBackground(graphics);
        }
        if (OptionMenu.instance == null || Game.popup != OptionMenu.instance) {
            if (!RankScreen.hubMode) {
                Drawing.getInstance().paint(graphics);
                graphics.translate(0, this.menuY + Drawing.rowHeight + Display2.panelMargin);
                graphics.setClip(this.menuX + 5, 0, this.menuWidth - 10, Drawing.getInstance().listWidth - Drawing.rowHeight - 2 * Display2.panelMargin);
            }
            else {
                graphics.translate(0, this.menuY);
                graphics.setClip(this.menuX + 5, 0, this.menuWidth - 10, this.menuHeight);
            }
            if (this.state == 1) {
                final int n = (this.menuHeight - Drawing.rowHeight + (Display2.panelMargin << 1)) / 6;
                Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(Strings.textLabel)).append(((GameState)GameMidlet.user).text).toString(), this.menuX + this.menuWidth / 2, n / 2, 2);
                if (!GameData.readOnly) {
                    Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(Strings.detailLabel)).append(": ").append(GameMidlet.user.detail).toString(), this.menuX + this.menuWidth / 2, n / 2 + n, 2);
                }
                Game.infoFont.drawText(graphics, new StringBuffer(String.valueOf(GameMidlet.user.amounts[2])).append(Strings.thirdAmountSuffix).toString(), this.menuX + this.menuWidth / 2, n / 2 + (n << 1), 2);
                if (GameData.readOnly) {
                    Game.infoFont.drawText(graphics, Resources.getStatusText(), this.menuX + this.menuWidth / 2, n / 2 + n * 3, 2);
                }
            }
            else {
                graphics.translate(0, -Metrics.scrollX);
                if (this.mode == 0) {
                    this.paintItems(graphics);
                }
                else {
                    this.paintOptions(graphics);
                }
            }
            if (Game.tutorial == null || !TutorialHint.active) {
                super.paint(graphics);
            }
        }
    }
    
    public final void setItems(final Vector items) {
        this.updateBounds();
        this.items = items;
        this.layoutItems();
        this.scrollOffset = 0;
    }
    
    private void layoutItems() {
        if (this.items == null) {
            return;
        }
        int n = this.items.size();
        int n2 = this.items.size() * this.rowHeight;
        if (ItemRegistry.currentType == 25) {
            n = 2;
            n2 = this.rowHeight << 1;
        }
        MainCanvas.cursor.configure(this.menuX, this.menuY + (RankScreen.hubMode ? 0 : (Drawing.rowHeight + Display2.panelMargin)), this.menuWidth, this.rowHeight, this.menuWidth, n2, this.menuWidth, (int)(this.menuHeight - (Drawing.rowHeight + 2 * Display2.panelMargin) - Display2.panelMargin), n);
    }
    
    private void updateBounds() {
        if (RankScreen.hubMode) {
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
            Game.font.drawText(graphics, Strings.optionLabels[i], this.menuX + 10 + ((super.selectedIndex == i) ? this.scrollOffset : 0), i * this.rowHeight + 5 + this.rowHeight / 2 - Display2.lineHeightBase / 2, 0);
        }
    }
    
    private void paintItems(final Graphics graphics) {
        final int n = this.coinImage.getWidth() + 14;
        final int size = this.items.size();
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
            graphics.drawImage(this.coinImage, this.menuX + n / 2, i * this.rowHeight + this.rowHeight / 2, 3);
        }
        for (int j = 0; j < size; ++j) {
            final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(j);
            graphics.setClip(this.menuX + n - 3, Metrics.scrollX, this.menuWidth - n - 2, (int)(this.menuHeight - (RankScreen.hubMode ? 0 : (2 * Display2.panelMargin + Drawing.rowHeight))));
            Game.font.drawText(graphics, menuEntry.label, this.menuX + n, j * this.rowHeight + this.rowHeight / 2 - Display2.lineHeightBase / 2, 0);
        }
    }
    
    public final void update() {
        this.updateScroll();
        super.update();
        if (!RankScreen.hubMode) {
            if (Game.keys[4] || Game.keys[6]) {
                this.toggleMode();
            }
            if (Game.touchPending && Game.hitTest(0, Drawing.getInstance().originY, Game.screenWidth, Drawing.rowHeight)) {
                Game.touchPending = false;
                this.toggleMode();
            }
        }
    }
    
    private void toggleMode() {
        String s;
        if (this.state == 0) {
            this.state = 1;
            super.backTarget = null;
            s = Strings.listTitles[2];
        }
        else {
            s = ((this.mode == 1) ? Strings.listTitles[1] : Strings.listTitles[0]);
            this.state = 0;
        }
        Drawing.getInstance().select(s, this.state);
    }
    
    public final void updateScroll() {
        if (this.subScreen != null) {
            this.subScreen.updateScroll();
        }
        int n;
        if (this.mode == 0) {
            final MenuEntry menuEntry = (MenuEntry)this.items.elementAt(super.selectedIndex);
            n = Game.font.stringWidth(menuEntry.label);
        }
        else {
            n = Game.font.stringWidth(Strings.optionLabels[super.selectedIndex]);
        }
        // scroll labels wider than the list back and forth
        if (n > this.menuWidth - 20) {
            this.scrollOffset += this.scrollStep;
            if (this.scrollOffset <= -(n - (this.menuWidth - 30))) {
                this.scrollStep = 1;
            }
            if (this.scrollOffset > 0) {
                this.scrollStep = -1;
            }
        }
        else {
            this.scrollOffset = 0;
        }
        if (this.state == 0) {
            if (ItemRegistry.currentType != 25) {
                super.backTarget = this.firstButton;
                super.okTarget = null;
            }
            else {
                super.backTarget = null;
                super.okTarget = this.secondButton;
            }
        }
        else {
            super.backTarget = null;
            super.okTarget = null;
        }
    }

    public final void handleSelect(final int n, final int n2) {
        this.onCommand(n, n2);
    }

    public final void handleCommand(final int n, final int n2) {
        this.onCommand(n, n2);
    }

    public final void setSelection(final int n, final boolean b) {
        this.onFocusChanged(n, b);
    }
}
