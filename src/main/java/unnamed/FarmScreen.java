/*
 * Runs the farm screen as one shared instance. It loads the farm's sprites, builds the board from
 * a map file widened by the farm's spare rows and columns, and lays the plots out in blocks of
 * twelve cells. It moves a cursor from the farmer's position, builds menus for plots, animals and
 * pens from the seed inventory and the warehouse, and sends the choices as Network requests.
 * Server replies come back through static handlers such as onPlanted, onHarvested,
 * onAnimalCollected and onItemSold, which edit the shared vectors (plots, animals, inventory,
 * warehouse, stock, extraItems). loadFarm must run first: it fills plots, cursorCell and
 * plotCells, which update, handleInput and paint read every frame.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

public final class FarmScreen extends GameScreen
{
    /**
     * Casts findItemDef's result, so it returns null when no def has this id and throws
     * ClassCastException when the def found is not a GameItem.
     */
    public static GameItem getItemDef(short id) {
        return (GameItem) findItemDef(id);
    }
    // MARK: singleton

    public static FarmScreen instance;

    /**
     * Created lazily on first use; the constructor loads images, so the first call is also when
     * the farm's sprites are read.
     */
    public static FarmScreen getInstance() 
    {
        if (instance == null) 
            instance = new FarmScreen();
        
        return instance;
    }

    public final void show() {
		super.show();
	}
    
    // MARK: assets

    public static int farmId;

    /**
     * UpgradeSlot entries. The position in this vector is the plot index sent in plant, harvest
     * and use-item requests, and layoutPlots maps index to cell through plotCells.
     */
    public static Vector plots;

	public static Image buyLandIcon;
	/**
	 * Drawn above playerCell by paintFarm; loadFarm sets it from the visited avatar's display
	 * name, or from the current player's on the player's own farm.
	 */
	private String ownerName;
    /**
     * Seed stacks: onBuyItem puts ids below 50 here, and onPlanted takes one away per planting,
     * dropping the stack at zero.
     */
    private static Vector inventory = new Vector();
    /**
     * Items with id 111 and up (onBuyItem); care items, feeds and medicines are all picked from
     * here by category and targetType.
     */
    public static Vector warehouse = new Vector();
    /**
     * Special crop products and silo output, looked up through findExtraItem; showCraftMenu reads
     * recipe stock counts from here.
     */
    public static Vector extraItems = new Vector();
    /**
     * Harvested crop and animal products, each named by fillProductInfo; buildStorageList offers
     * them for sale.
     */
    public static Vector stock;

    /**
     * One Bounds per animal type with a pen, value holding the type; loadFarm rebuilds both
     * through placePens, and pen collection and gain pop-ups find a pen by type.
     */
    public static Vector eggPens;
    public static Vector milkPens;

    public static Vector animals = new Vector();
    
    /**
     * Feed particles thrown but not yet picked up: index 0 for category-1 animals, 1 for all
     * others. Their sizes are subtracted from stack counts so feed already in the air is not
     * counted twice.
     */
    public static Vector[] pickupQueues = new Vector[2];
    public static Image[] tileImages;
    public static String text;
   
	public static Image coinIcon;   
    public static Image focusIcon;

    public static FrameSprite vpSprite;
    public static FrameSprite wgSprite;
    public static FrameSprite mSprite;
    public static FrameSprite tcSprite;
    public static FrameSprite cutSprite;
    public static FrameSprite iBSprite;
    // the sheets of wgSprite and iBSprite, cut for the icon a plot or an animal loses
    public static Image buildingIcons, cropIcons;

    /**
     * Returns at once when cutSprite is already set, so assets load only once however many times
     * this is called. Frame sizes are multiplied by scale so the cut matches the scaled sheets.
     */
    public static void loadAssets() 
    {
		if (cutSprite != null) 
			return;

		ImageLoader.beginGroup(Strings.farmImagePack);

		buyLandIcon = ImageLoader.loadImage("buyLand");
		cutSprite = FrameSprite.load("cut", 24 * scale, 24 * scale);

		vpSprite = FrameSprite.load("vp", 16 * scale, 16 * scale);

		tileImages = new Image[2];
		tileImages[0] = ImageLoader.loadImage("w");
		tileImages[1] = ImageLoader.loadImage("g");

		buildingIcons = ImageLoader.loadImage("wg");
		wgSprite = FrameSprite.load("wg", 13 * scale, 9 * scale);
		mSprite = FrameSprite.load("m", 27 * scale, 17 * scale);
		tcSprite = FrameSprite.load("tc", 13 * scale, 13 * scale);

		focusIcon = ImageLoader.loadImage("focus");

		ImageLoader.endGroup();
	}


    /**
     * One Bounds per block of plots (loadFarm allocates four), holding the block's top-left cell.
     * Each block holds blockSize plots in columns blockWidth cells tall.
     */
    public Bounds[] plotCells;

	public static int gridRows;
	public static int gridCols;


    /**
     * Its readyCount feeds the silo menu and upgradeRemaining counts down once a second in update.
     */
    public static BlockManager silo;

    /**
     * Tile ids indexed by plot stage through setPlotTile: 1 is what a finished clear sets and what
     * onPlotSelected requires before offering seeds, 2 is an empty plot, 3 a crop that needs
     * water, 4 a planted or watered crop. cropStates[0] also stops layoutPlots.
     */
    private byte[] cropStates = { 33, 34, 35, 36, 37 };
    private byte[] treeStates = { 33, 120, 121, 122, 123};

    /**
     * Action2 tasks held while an action animates, run first-in first-out by nextTask, one per
     * finished action.
     */
    private Vector pendingActions = new Vector();

    // runs the task now, or keeps it until the current action is finished
    private void queueTask(Action2 task) {
        // While an action runs (actionMode not -1) the task waits; when idle it runs inside this
        // call, so code after queueTask already sees its effects.
        if (actionMode != -1)
            pendingActions.addElement(task);
        else
            task.execute();
    }

    /**
     * While true, update stops moving the cursor and nextTask goes back into the treat walk
     * (onMenuSelected case 10) after every finished action.
     */
    public static boolean healingMode = false;
    public static boolean readOnly = false;



    // MARK: cursor

    public static Bounds cursorCell;
    /**
     * Anchor for the owner's name label drawn by paintFarm.
     */
    public static Bounds playerCell;
    public static Bounds farmEdge;
    public static Bounds farmStart;
    
    /**
     * -1 when idle; otherwise the row of actionFrames to play, so it must stay 0 to 4.
     * finishAction applies mode 0 as a clear and mode 1 as watering; mode 4 aims at the selected
     * entity instead of the cursor.
     */
    public static byte actionMode = -1;
    /**
     * Read by the farmer's drawing while an action plays; update sets it from actionFrames each
     * frame.
     */
    public static byte animFrame;
    private Bounds targetCell;
    private int animTick;

    /**
     * Plots per block; with blockWidth 4 a block is three columns of four cells.
     */
    private static int blockSize = 12;
    private static int blockWidth = 4;
    /**
     * -1 for a bare clear or watering, which finishAction applies to the plot locally; any other
     * value is the item id whose effect was already requested from the server.
     */
    public static int actionItemId = -1;
    
    /**
     * Index of the plot the harvest-mode cursor sits on, or -1 outside harvest mode; paintFarm
     * draws the blinking cursor above it and the keys move it.
     */
    public static int selectedPlot = -1;

    /**
     * Counts update calls during an action; after the eleventh the action finishes.
     */
    private int actionTicks;
    private long lastAutoSaveTime;
    private long lastSecondTime;
    
    /**
     * Counts update calls on the farm map; every 251st one lets a random animal voice its needs.
     */
    private static int tipTimer = 0;
    
    // animation frames per action mode, indexed by the animation tick
    private static final byte[][] actionFrames = {
            { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 },
            { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 },
            { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 },
            { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 }
        };
    private static Action plotCommand;
    private static Action mainCommand;
    private static Action animalCommand;
    private static Action moveCommand;
    private static Action penCommand; // the pen before the farmer (penCell): collects its animals' products
    /**
     * A board cell index (row * mapWidth + column) set by updateCursor; onCommand case 10 matches
     * pens against it.
     */
    private static int penCell;
    private static Action finishTreatCommand;
    private static Action nextAnimalCommand;

    public Vector menuItems = new Vector();
    /**
     * True between startHarvestMode and onCommand case 5; touches then queue plots instead of
     * executing okTarget.
     */
    private boolean harvestMode = false;
    /**
     * A care round also waters, treats and fertilizes each queued plot on arrival, and walks on by
     * itself through nextTask.
     */
    private boolean careRound = false;
    /**
     * -1 except in harvest mode; walkToNextQueued refuses to walk and update keeps moving the
     * cursor while it is -1.
     */
    public static int pendingPlot = -1;

    Animal focusAnimal;
    /**
     * Tenths of a second when the current action's effect was placed, or -1 before the action has
     * started; also paces the farmer's swing animation.
     */
    private long moveStartTick = -1L;
    public static boolean isDragging = false;
    /**
     * Set when a walk starts; handleInput acts on it once the farmer stands idle at its target.
     */
    private boolean pendingMove;
    /**
     * Bounds entries whose x and y are the plot's cell and whose value is its plot index; the
     * first entry is the next to visit. UpgradeSlot.queued keeps a plot from being added twice.
     */
    private Vector harvestQueue = new Vector();
    /**
     * Set by a press on a plot cell and cleared on release, so a release is only handled after a
     * press that started on a plot.
     */
    private boolean touchHeld = false;

    /**
     * The numbers match onCommand's cases: 0 selects the plot, 7 opens the main menu, 2 the animal
     * menu, 3 the pen feed menu, 10 collects from a pen. backTarget starts on the main menu.
     */
    public final void initCommands()
    {
        plotCommand = new Action(Strings.textSelect, 0);
        mainCommand = new Action(Strings.textMenu, 7);
        animalCommand = new Action(null, 2);
        moveCommand = new Action(null, 3);
        penCommand = new Action(Strings.textCollect, 10);
        super.backTarget = mainCommand;
    }

    /**
     * The pickup queues are made first, since other code indexes them by side. Coin and crop icons
     * load in their own image group before loadAssets, and the two trailing Actions carry ids that
     * match onNavigate's cases 16 and 18.
     */
    public FarmScreen() 
    {
        pickupQueues[0] = new Vector();
        pickupQueues[1] = new Vector();

        initCommands();
		
		ImageLoader.beginGroup(Strings.farmImagePack);

		coinIcon = ImageLoader.loadImage("coin");
        cropIcons = ImageLoader.loadImage("iB");
        iBSprite = FrameSprite.load("iB", 9 * scale, 13 * scale);

		ImageLoader.endGroup();

		addMenuItems();

		loadAssets();
		
		finishTreatCommand = new Action(Strings.textFinish, 8);
		nextAnimalCommand = new Action(Strings.textNext, 9);

		new Action(Strings.textNext, 16, this);
        new Action(Strings.textFarm, 18, this);
    }

    /**
     * Lists feeds (category 5) whose targetType is 4 or 101, each bound to a FeedAllCallback for
     * its warehouse stack.
     */
    private void showPenFeedMenu()
    {
        Vector vector = new Vector();
        for (int index = 0; index < warehouse.size(); index++) {
            ItemStack stack = (ItemStack) warehouse.elementAt(index);
            ItemDef def = findItemDef(stack.id);
            if (def.category == 5 && (def.targetType == 4 || def.targetType == 101))
                vector.addElement(new ItemOption(def.name, new FeedAllCallback(this, stack), def));
        }
        showMenu(vector);
    }

    /**
     * The menu opens with the city's home action and then a Back entry with id 20, which
     * onMenuSelected and onCommand both turn into close.
     */
    private void addMenuItems()
    {
        menuItems.addElement(CityMapScreen.getInstance().homeAction);
		
		Action action = new Action(Strings.textBack, 20);
		menuItems.addElement(action);
    }

    /**
     * Offers only stacks that have a CropDef, labelled with name and count, for example "Corn(3)";
     * each option carries the stack's inventory index.
     */
    private void showSeedMenu()
    {
        Vector vector = new Vector();
        for (int index = 0; index < inventory.size(); index++) {
            ItemStack stack = (ItemStack) inventory.elementAt(index);
            if (ItemDb.findCrop(stack.id) != null)
                vector.addElement( new InventoryOption((new StringBuffer()).append(stack.name).append("(").append(stack.count).append(")").toString(), index, stack));
        }
       showMenu(vector);
    }

    public final void close() 
    {
		Game.closeMenu();
		Navigator.getInstance().goTo(9); // the city's mode (8 only loads the map, the farm's handler kept reading the city)
	}
	
	/**
	 * Picks what a press on the cursor's plot means: the cell after the last plot is the land for
	 * sale, a ripe crop (frame 5) is harvested, a cleared empty plot gets the seed menu, and
	 * anything else goes to showPlotMenu.
	 */
	private void onPlotSelected()
	{
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaa");
        int target = findPlotIndex(cursorCell.x, cursorCell.y);		
        // target equals plots.size() only on the buy-land cell that layoutPlots places right after
        // the last plot; the land info request is what starts a purchase.
        if (target - plots.size() == 0)
        {
            Game.closeMenu();
            Network.getInstance().requestLandInfo(farmId);
            return;
        }
        if (target < 0 || target >= plots.size())
            return;
            
        UpgradeSlot plot = (UpgradeSlot) plots.elementAt(target);
        if (plot.frame == 5) {
            harvest();
            return;
        }        
        // Only an empty plot showing its kind's stage-1 tile, the one a finished clear sets, can
        // be sown; && binds before ||, so the kind and tile tests pair up inside the cropId test.
        if (plot.cropId == -1 && ((plot.kind == 1) && (plot.tile == cropStates[1]) || (plot.kind == 2) && (plot.tile == treeStates[1])))
        {
			FarmScreen farm1 = this;
            if(inventory.size() == 0) {
                Game.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft h\u1ea1t gi\u1ed1ng, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
				return;
            }
            if (actionMode == -1) {
                Vector menuList = new Vector();
                int index = farm1.findPlotIndex(cursorCell.x, cursorCell.y);
                UpgradeSlot targetPlot = (UpgradeSlot) plots.elementAt(index);
                UpgradeSlot prevPlot = null;
                
                if (index > 0)
                    prevPlot = (UpgradeSlot) plots.elementAt(index - 1);
                    
                for (int index2 = 0; index2 < inventory.size(); ++index2) {
                    ItemStack stack = (ItemStack) inventory.elementAt(index2);
                    if (ItemDb.findCrop(stack.id) != null)
                        menuList.addElement( new InventoryOption((new StringBuffer()).append(stack.name).append("(").append(stack.count).append(")").toString(), index2, stack));
                }
                
                // Upgrades go in order: on the player's own farm, only the first plot when it is
                // kind 1, or a plot whose kind is lower than the one before it. With kinds 2, 2,
                // 1, 1 only index 2 offers the upgrade.
                if (farmId == GameMidlet.current.id)
                    if ((targetPlot.kind == 1) && (index == 0) || (index > 0) && (targetPlot.kind < prevPlot.kind))
                        menuList.addElement(new UpgradeOption(Strings.textUpgrade));
                        
                showMenu(menuList);
                return;
            }
            return;
        }
        showPlotMenu(plot);
	}

    /**
     * The two choices carry ids 51 and 52, which onCommand turns into requestBuyLand with payment
     * 1 or 2 and a full reload.
     */
    public static void showBuyLandDialog(String message)
    {
        Vector menuList;
		(menuList = new Vector()).addElement(new Action(Strings.textChoiceOne, 51));
        menuList.addElement(new Action(Strings.textChoiceTwo, 52));
        menuList.addElement(Game.cancelAction);
        Game.showDialog(message, menuList);
    }

    /**
     * Takes the first warehouse item with targetType 0 (a plot item) of the given category and
     * queues a PurchaseAction for the plot. Returns false and shows the out-of-stock message when
     * none is found. Callers pass 7 for showIconA, 3 for showIconB and 2 when barPercent is low.
     */
    private boolean useCareItem(int targetIndex, int category)
    {
        int index = 0;
        boolean used = false;
        while (index < warehouse.size())
        {
            ItemStack stack = (ItemStack) warehouse.elementAt(index);
            ItemDef def = findItemDef(stack.id);
            if (def.targetType == 0)
                if (def.category == category)
                {
                    queueTask(new PurchaseAction(this, def, targetIndex));
                    used = true;
                    break;
                } 
            index++;
        }
        
        if (!used)
            Game.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
        return used;
    }

    /**
     * Several steps can run in one call. queueTask runs a task at once when actionMode is -1, so a
     * watering or clear queued here may start before the menu below is built; if that task changes
     * actionMode, the final menu is skipped.
     */
    private void showPlotMenu(UpgradeSlot plotData)
    {
        int targetIndex = findPlotIndex(cursorCell.x, cursorCell.y);
        UpgradeSlot targetPlot = (UpgradeSlot) FarmScreen.plots.elementAt(targetIndex);
        
        UpgradeSlot prevPlot = null;
        if (targetIndex > 0)
            prevPlot = (UpgradeSlot) FarmScreen.plots.elementAt(targetIndex - 1);

        UpgradeOption upgrade = null;
        if (farmId == GameMidlet.current.id)
        {
            if ((targetPlot.kind == 1) && (targetIndex == 0) || (targetIndex > 0) && (targetPlot.kind < prevPlot.kind))
                upgrade = new UpgradeOption("N\u00e2ng c\u1ea5p");
        }
        
        // 36 is cropStates[3], the needs-water tile, so this only matches field plots (kind 1);
        // trees use treeStates.
        if (plotData.cropId != -1 && plotData.frame < 6 && plotData.tile == 36)
            queueTask(new BagAction(this));
            
        // An empty or dead plot (frame 6 and up) is cleared straight away, unless an upgrade is
        // also possible; in that case the player chooses between the two and nothing else runs.
        if (plotData.cropId == -1 || plotData.frame >= 6)
        {
            ButtonAction clearAction = new ButtonAction(this, plotData);
            if (upgrade != null) 
            {
				Vector menuList;
				(menuList = new Vector()).addElement(new Action(Strings.textClear, clearAction));
                menuList.addElement(upgrade);
                showMenu(menuList);
                return;
            } 
            queueTask(clearAction);
        }
        
        // Only one care item per call, in this order of priority: showIconA, then showIconB, then
        // barPercent below 80.
        if (plotData.cropId != -1 && plotData.frame < 6 && targetIndex < FarmScreen.plots.size() && warehouse.size() > 0)
        {
            if (plotData.showIconA)
                useCareItem(targetIndex, 7);
            else if (plotData.showIconB)
                useCareItem(targetIndex, 3);
            else if (plotData.barPercent < 80)
                useCareItem(targetIndex, 2);
        }

        if (actionMode == -1)
        {
            Vector vector = new Vector();
            vector.addElement(new ActionEntry(Strings.textInfo));
            if (farmId == GameMidlet.current.id)
                vector.addElement(new Action(Strings.textClear, new ButtonAction(this, plotData)));
            if (upgrade != null)
                vector.addElement(upgrade);

            // Plot items (targetType 0) are listed, but category 3 only when showIconB is set and
            // category 7 only when showIconA is set; other categories are always listed. Each
            // option holds the warehouse index that onMenuSelected case 6 reads.
            for (int i = 0; i < warehouse.size(); i++)
            {
                ItemStack stack = (ItemStack) warehouse.elementAt(i);
                ItemDef def = findItemDef(stack.id);
                if (def.targetType == 0
                        && (def.category == 3 && plotData.showIconB || def.category == 7 && plotData.showIconA || def.category != 3 && def.category != 7))
                {
                    String s1 = (new StringBuffer()).append(def.name).append("(").append(stack.count).append(")").toString();
                    vector.addElement(new ItemOption(s1, i, def));
                }
            }
            showMenu(vector);
        }
    }

    /**
     * Every context menu of the screen is shown through the shared ListMenu from here.
     */
    private static void showMenu(Vector items)
    {
        int anchorX = Board.tileSize * scale;

		if (Game.wideLayout)
			anchorX += anchorX / 3;

		ListMenu.getInstance().show(items, 0);
    }

    /**
     * Handles ids from screen-level Actions and dialogs. Case 0 confirms with id 1, which lands
     * back in case 1 here. Case 2 sends packet 92 when craftSecondsLeft has reached 0 and
     * otherwise asks the server to finish the craft early.
     */
    public final void onNavigate(int action)
    {
        switch (action) {
            default: break;
            case 0: 
				Game.showDialog(Strings.textConfirmAction, 1, this);             
				break;
            case 1: 
				Network.getInstance().requestCraft((short) -1); 
				ItemGridScreen.getInstance().goBack(); 
				break;
            case 2: 
				ItemGridScreen.getInstance().goBack();
                if (craftSecondsLeft == 0) {
                    PacketSender packet = Navigator.getInstance();
                    packet.open((byte) 92);
                    packet.saveAndClose();
                } else
                    Network.getInstance().requestFinishCraft(0); 
				break; 
            case 3: 
				Network.getInstance().requestExpand(1, 0); break;
            case 4: 
				Network.getInstance().requestExpand(1, 1); break;
            case 5: 
				Network.getInstance().requestDecorate(1, 0); break;
            case 6: 
				Network.getInstance().requestDecorate(1, 1); break;
            case 7: 
				Network.getInstance().requestStartUpgrade(1); break;
            case 8: 
				Network.getInstance().requestFinishUpgrade(1); break;
            case 9: 
				Network.getInstance().requestUpgradePlot(1, 1); break;
            case 10: 
				Network.getInstance().requestUpgradePlot(1, 2); break;
            case 11: 
				Network.getInstance().requestFinishCraft(1); break;
            case 12: 
				Game.showDialog("B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kho h\u00e0ng khong ?", new ConfirmDialog()); break;
            case 13: 
				Network.getInstance().requestBuild(1, 1); break;
            case 14: 
				Network.getInstance().requestBuild(1, 2); break;
            case 15: 
				showShop(); break;
            case 16: 
				Network.getInstance().requestList(); break;
            case 17: {
                PacketSender packet1 = Navigator.getInstance();
                packet1.open((byte) 95);
                packet1.saveAndClose();
                break;
            }
            case 18: 
				getInstance().goToFarmMap(); break;
            case 19: {
                PacketSender packet2 = Navigator.getInstance();
                packet2.open((byte) 98);
                packet2.saveAndClose();
                break;
            }
            // Dropping backTarget leaves the back key with nothing to run until loadFarm or a
            // command sets it again.
            case 20: super.backTarget = null; break;
        }
    }

    /**
     * Menu options report a command and an itemId; most cases treat itemId as an index into
     * warehouse or inventory, and their loops only act when that index exists.
     */
    public final void onMenuSelected(int command, int itemId)
    {
        switch (command) {
            default: break;
            case 1: 
				startAction((byte) 1, actionItemId);
				break;
            case 2:
			{
			// The animal the sell confirmation refers to is whatever updateCursor last selected;
			// when none is selected the choice is dropped.
			if (Board.selectedEntity == null)
				break;
			Game.closeDialog();
			Network.getInstance().requestSellAnimal(FarmScreen.farmId, ((MovingSprite2) Board.selectedEntity).id);
        	break;
			}
            case 3: {
                if (Board.selectedEntity == null)
                    break;
                int animalId = ((MovingSprite2) Board.selectedEntity).id;
                Animal animal = findAnimal(animalId);
                // Category-1 animals take feed from pickup queue 0, all others from queue 1, the
                // same split that onCommand case 2 uses for the counts it shows.
                ItemInfo info = ItemDb.findAnimal(animal.plantType);
                for (int i = 0; i < warehouse.size(); i++)
                    if (itemId == i)
                        dropFeed((ItemStack) warehouse.elementAt(i), info.category == 1 ? 0 : 1);
                break;
            }
            case 4: {
                if (Board.selectedEntity == null)
                    break;
                for (int j = 0; j < warehouse.size(); j++)
                    if (itemId == j) {
                        ItemStack itemStack = (ItemStack) warehouse.elementAt(j);
                        ItemDef itemDef = findItemDef(itemStack.id);
                        queueApplyItem(itemDef, (short) itemStack.id, (Animal) Board.selectedEntity);
                    }

                break;
            }
            case 5:
                for (int k = 0; k < inventory.size(); k++)
                    if (k == itemId) {
                        int i1 = findPlotIndex(cursorCell.x, cursorCell.y);
                        // The buy-land cell and empty block cells return indexes at or past
                        // plots.size(); those are refused before planting.
                        if (i1 >= plots.size())
                            return;
                        plantSeed(k, i1);
                    }

                break;

            case 6:
                for (int l = 0; l < warehouse.size(); l++)
                {
                    if (itemId != l)
                        continue;

                    ItemStack selStack = (ItemStack) warehouse.elementAt(l);
                    if (selStack.count <= 0)
                    {
                        Game.showMessage((new StringBuffer()).append(Strings.textOutOf).append(selStack.name).toString());
                        // An empty stack only shows the message; the loop goes on, but no other
                        // index can match itemId.
                        continue;
                    }

					ItemStack stack = selStack;
					FarmScreen farm1 = this;
					int target = farm1.findPlotIndex(cursorCell.x, cursorCell.y);
					if (target < FarmScreen.plots.size() && FarmScreen.warehouse.size() != 0)
					{
						ItemDef def = findItemDef(stack.id);
						byte category = (byte) def.category;
						
						// Category 7 items are sent without an animation; category 1 plays row 2
						// of actionFrames, and any other category plays the row equal to its
						// number. The request is sent at selection time, so finishAction only
						// clears the animation for these.
						if (category != 7)
						{
							if (category == 1)
								farm1.startAction((byte) 2, def.id);
							else
								farm1.startAction(category, def.id);
						}

						Network.getInstance().requestUseItem(farmId, target, def.id);
					}
                }

                break;

            case 7:
                startHarvestMode(itemId);
                break;

            case 8:
                onCommand(5, -1);
                showSeedMenu();
                break;

            case 9:
                careRound = true;
                startHarvestMode(0);
                break;

            // Walks animals from treatIndex and stops at the first that needs something, checking
            // disease two, disease one, hunger (never for Cat or GuardDog), then growth below 50.
            // That animal is selected, the camera centres on it, and fire, back and menu become
            // treat, finish and next.
            case 10:
                {
                    healingMode = true;
                    for (int i = treatIndex; i < animals.size(); i++)
                    {
                        Animal animal = (Animal) animals.elementAt(i);
						FarmScreen farm1 = this;
						if (animal.buffFlags[1])
						{
							Board.selectedEntity = animal;
							ScrollCamera.getInstance().centerOn(animal.x * scale, animal.y * scale);
							ScrollCamera.transitioning = true;
							farm1.okTarget = new Action("Tr\u1ecb b\u1ec7nh", new SecondCureCallback(farm1, animal));
							farm1.backTarget = finishTreatCommand;
							farm1.menuTarget = nextAnimalCommand;
							return;
						}
						if (animal.buffFlags[0])
						{
							Board.selectedEntity = animal;
							ScrollCamera.getInstance().centerOn(animal.x * scale, animal.y * scale);
							ScrollCamera.transitioning = true;
							farm1.okTarget = new Action("Tr\u1ecb b\u1ec7nh", new FirstCureCallback(farm1, animal));
							farm1.backTarget = finishTreatCommand;
							farm1.menuTarget = nextAnimalCommand;
							return;
						}
						if (animal.hungry && !(animal instanceof Cat) && !(animal instanceof GuardDog))
						{
							Board.selectedEntity = animal;
							ScrollCamera.getInstance().centerOn(animal.x * scale, animal.y * scale);
							ScrollCamera.transitioning = true;
							farm1.okTarget = new Action("Cho \u0103n", new FeedCallback(farm1, animal));
							farm1.backTarget = finishTreatCommand;
							farm1.menuTarget = nextAnimalCommand;
							return;
						}
						if (animal.growthPercent < 50)
						{
							Board.selectedEntity = animal;
							ScrollCamera.getInstance().centerOn(animal.x * scale, animal.y * scale);
							ScrollCamera.transitioning = true;
							farm1.okTarget = new Action("Thu\u1ed1c b\u1ed5", new TonicCallback(farm1, animal));
							farm1.backTarget = finishTreatCommand;
							farm1.menuTarget = nextAnimalCommand;
							return;
						}
						// treatIndex only passes animals that need nothing, so a treated animal is
						// checked again when nextTask re-enters this case; case 9 of onCommand
						// skips it instead.
						treatIndex++;
                    }
					// No animal is left in need: case 8 ends the treat walk and restores the
					// normal commands before the message.
					onCommand(8, -1);
                    Game.showMessage("Kh\u00f4ng c\u00f3 v\u1eadt nu\u00f4i n\u00e0o b\u1ecb b\u1ec7nh");
                }
				break;
            case 11: {
                Network.getInstance().requestUpgradePlot(0, 0);
                break;
            }
            case 12: {
                PacketSender packet = Navigator.getInstance();
                packet.open((byte) 85);
                packet.saveAndClose();
                break;
            }
            case 13: {
                // A running upgrade is asked to finish; otherwise a new one is asked to start.
                if (silo.upgradeRemaining > 0)
                    Network.getInstance().requestFinishUpgrade(0);
                else
                    Network.getInstance().requestStartUpgrade(0);
                break;
            }
            case 14: {
                PacketSender packet1 = Navigator.getInstance();
                packet1.open((byte) 87);
                packet1.saveAndClose();
                break;
            }
            case 20: 
				close();
        }
    }
	
	/**
	 * Puts plot 0 under the harvest cursor and turns back into Finish (command 5), which onCommand
	 * case 5 uses to end the mode. pendingPlot becomes i, and walkToNextQueued only walks while it
	 * is not -1.
	 */
	private void startHarvestMode(int i)
	{
		selectedPlot = 0;
		super.backTarget = new Action(Strings.textFinish, 5);
		menuTarget = null;
		ScrollCamera.transitioning = true;
		okTarget = null;
		harvestMode = true;
		pendingPlot = i;
	}

    void queueApplyItem(ItemDef itemDef, short itemId, Animal animal)
    {
        queueTask(new ArriveAction(this, itemDef, itemId, animal));
    }

    /**
     * Throws up to three feed particles from above the farmer toward the side he faces, and never
     * more than the stack has left after feed already in flight. With count 5 and 3 queued, 2 are
     * left, so 2 particles fly.
     */
    protected final void dropFeed(ItemStack stack, int side)
    {
        int direction = GameMidlet.current.facing == 0 ? 1 : -1;
        int queued = pickupQueues[side].size();

        if (stack.count - queued <= 0)
        {
            Game.showMessage(Strings.textNotEnough);
            return;
        }

        for (int l1 = 0; l1 < 3; l1++)
        {
            // Stops early when the stack runs out: with count 4 and 3 queued, only the first
            // particle is made.
            if (l1 >= stack.count - queued)
				break; 

            DroppedItem particle = new DroppedItem(GameMidlet.current.x, GameMidlet.current.y - 40);
            ItemDef def = findItemDef(stack.id);

			particle.itemId = stack.id;
			particle.width = 2;
			particle.height = 2;

			particle.velocityY = -(4 + MathUtil.random(3));
			particle.velocityX = direction * (2 + MathUtil.random(3));
			particle.groundY = GameMidlet.current.y - 20 + MathUtil.random(4) * 5;

            // Feed with targetType 4 thrown while the tile below the farmer is 14 lands at a
            // random height starting at 50 and drifts less to the side.
            if (def.targetType == 4)
            {
                int cellVal = Board.tileIndexAt(GameMidlet.current.x, GameMidlet.current.y + 23);
                if (Board.tiles[cellVal] == 14)
                {
                    particle.groundY = 50 + MathUtil.random(50);
                    particle.velocityX = direction * MathUtil.random(3);
                }
            }

            particle.behavior = new DropBehavior(particle);
            // Each particle goes into its pickup queue, so menus show the reduced count, and into
            // Board.particles to be drawn and moved.
            FarmScreen.pickupQueues[side].addElement(particle);
            Board.particles.addElement(particle);
        }
    }

    /**
     * Pops up the difference as floating text, with a leading "+" for gains; losses already carry
     * the minus. From 10 to 13 it shows "+3", from 13 to 10 "-3". It shows nothing on map 25 or
     * when the values are equal.
     */
    public static void showChange(int before, int after, UpgradeSlot slot, Crop animal)
    {
        if (Board.mapId != 25)
            if (before != after)
            {
                String s = "";
                if (after - before > 0)
                    s += "+";

                int x;
                int y;
                // A plot's text starts half a tile above its cell's centre column; an animal's
                // starts 30 pixels above it.
                if (slot != null)
                {
                    x = slot.mapX * Board.tileSize + Board.tileSize / 2;
                    y = slot.mapY * Board.tileSize - Board.tileSize / 2;
                } else
                {
                    x = animal.x;
                    y = animal.y - 30;
                }

                Game.showFloating((new StringBuffer()).append(s).append(after - before).toString(), x, y, 0, -1);
            }
    }

    /**
     * Only the owner can harvest; the plot changes when onHarvested handles the server's reply.
     */
    private void harvest()
    {
        if (GameMidlet.current.id != farmId)
            return;
        System.out.println("doHarvest");
        int index = findPlotIndex(cursorCell.x, cursorCell.y);
		Network.getInstance().requestHarvest(FarmScreen.farmId, index);
    }

    /**
     * Only sends the request; the seed count and plot tile change in onPlanted when the server
     * confirms.
     */
    private static void plantSeed(int itemIndex, int slotIndex)
    {
        if (Game.tutorialActive)
            TutorialScreen.advanceLevel();
        ItemStack stack = (ItemStack) inventory.elementAt(itemIndex);

        Network.getInstance().requestPlant(farmId, slotIndex, stack.id);
    }

    /**
     * Searches each block for the cell: position col in a block sits col / 4 columns right and col
     * % 4 rows down of its corner, so the index is row * 12 + col. With plotCells[1] at (10, 5),
     * cell (12, 6) gives col 9 and index 21. Returns -1 outside every block, and indexes at or
     * past plots.size() for block cells without a plot.
     */
    private int findPlotIndex(int x, int y)
    {
        for (int row = 0; row < plotCells.length; row++)
        {
            for (int col = 0; col < blockSize; col++)
            {
                int plotX = plotCells[row].x + col / blockWidth;
                int plotY = plotCells[row].y + col % blockWidth;

                if (x == plotX && y == plotY)
                    return row * blockSize + col;
            }

        }

        return -1;
    }

	/**
	 * Stores the mode and item and clears the farmer's own action fields; the farmer is sent to
	 * the left edge of the target cell, one tile further right when facing left, at half the
	 * cell's height. update starts the animation once he stops.
	 */
	void startAction(byte mode, int itemId)
	{
		actionItemId = itemId;
        actionMode = mode;
		GameMidlet.current.action = -1;
		GameMidlet.current.targetId = -1;
		GameMidlet.current.actionParam = -1;
		
		// Mode 4 aims at the selected entity's cell, so Board.selectedEntity must be set before it
		// is used.
		if (actionMode == 4)
			targetCell = new Bounds(Board.selectedEntity.x / Board.tileSize, Board.selectedEntity.y / Board.tileSize);
		else
			targetCell = new Bounds(cursorCell.x, cursorCell.y);
		
		GameMidlet.current.targetY = targetCell.y * Board.tileSize + Board.tileSize / 2;
        GameMidlet.current.targetX = targetCell.x * Board.tileSize;
		
		if (GameMidlet.current.facing == MovingSprite2.FACING_LEFT)
			GameMidlet.current.targetX += Board.tileSize;
	}

    /**
     * Goes through every block cell in index order. Cells with a plot are cleared on the board,
     * bound to their index and position, given their tile and added to Board.objects. The next
     * cell gets the buy-land sign, and the scan stops at the first later cell that already shows
     * cropStates[0].
     */
    private void layoutPlots()
    {
        for (int row = 0; row < plotCells.length; row++)
        {
            for (int col = 0; col < blockSize; col++)
            {
                int plotX = plotCells[row].x + col / blockWidth;
                int plotY = plotCells[row].y + col % blockWidth;

                if (row * blockSize + col < plots.size())
                {
                    Board.clearCell(plotX, plotY);
                    UpgradeSlot plot = (UpgradeSlot) plots.elementAt(row * blockSize + col);
                    plot.targetId = (short) (row * blockSize + col);
                    plot.mapX = plotX;
                    plot.mapY = plotY;
                    // Set before updatePlot, because setPlotTile picks the tile row by kind.
                    plot.kind = plot.level; // its level is the kind its tiles and menus go by (1 the field, 2 trees)

                    // Plot sprites sit at the cell's horizontal centre and 18 pixels below its top
                    // edge; touch handling divides these back by tileSize to find the cell.
                    plot.x = plotX * Board.tileSize + Board.tileSize / 2;
                    plot.y = plotY * Board.tileSize + 18;
                    updatePlot(row * blockSize + col);
                    Board.objects.addElement(plot);
                    continue;
                }

                if (row * blockSize + col == plots.size())
                {
                    Board.objects.addElement(new Effect(-3, (plotX * Board.tileSize) + 20, (plotY * Board.tileSize) + 20, buyLandIcon.getWidth()));
                    Board.clearCell(plotX, plotY);
                    Board.sortObjects(Board.objects);
                }

                if (Board.tiles[plotY * Board.mapWidth + plotX] == cropStates[0])
                {
                    Board.sortObjects(Board.objects);
                    return;
                }
                // Only a block's first cell can match here, so a block with no plots gets tile 4
                // written at its corner.
                if (plotX == plotCells[row].x && plotY == plotCells[row].y)
                    Board.tiles[plotY * Board.mapWidth + plotX] = 4;
            }
        }

        Board.sortObjects(Board.objects);
    }

    /**
     * Runs every frame in this order: scene tick, animation step and action timer, the auto
     * reload, the scene, the cursor, the start and swing of an action, the animal tips, and once
     * per wall-clock second the timers and crop growth.
     */
    public final void update()
    {
        tick();
        animTick += 2;
        if (animTick >= 10)
            animTick = 0;
        if (actionMode != -1)
        {
            animFrame = actionFrames[actionMode][animTick];
            actionTicks++;
            // After the eleventh frame of an action, finishAction applies it and starts the next
            // queued task.
            if (actionTicks > 10)
            {
                actionTicks = 0;
                finishAction();
            }
        }
        FarmScreen farm = this;
        // On the farm map the farm data is requested again once more than 300 seconds have passed
        // since the last request.
        if (Board.mapId == 24 || Board.mapId == 53)
			if ((System.currentTimeMillis() - farm.lastAutoSaveTime) / 1000L > 300L)
			{
				farm.lastAutoSaveTime = System.currentTimeMillis();
				farm.reloadFarm(farmId, true);
			}

        Game.scene.update();

        // The cursor stays put while treating, dragging or walking a harvest queue, so those flows
        // keep their own targets.
        if (!healingMode)
            if (!isDragging)
                if (pendingPlot == -1)
                    updateCursor();

		FarmScreen farm1 = this;
		actionBlock:
		{
			// Starts an action once the farmer has stopped walking (state 0): he turns toward the
			// target cell, drops the focused animal and gets the cut effect beside him. A target
			// outside every block finishes at once with no effect.
			if (actionMode != -1 && farm1.moveStartTick == -1L && GameMidlet.current.state == 0)
			{
				farm1.moveStartTick = System.currentTimeMillis() / 100L;
				int targetIndex = -1;
				if (farm1.targetCell != null)
					targetIndex = farm1.findPlotIndex(farm1.targetCell.x, farm1.targetCell.y);
				if (actionMode == 4)
					targetIndex = 0;
				if (farm1.targetCell.x * Board.tileSize < GameMidlet.current.x)
					GameMidlet.current.facing = MovingSprite2.FACING_LEFT;
				else
					GameMidlet.current.facing = 0;
					
				GameMidlet.current.baseFacing = GameMidlet.current.facing;
				if (farm1.focusAnimal != null)
				{
					farm1.focusAnimal.selected = false;
					farm1.focusAnimal = null;
				}
				if (targetIndex == -1)
				{
					farm1.finishAction();
					break actionBlock;
				}
				
				Display2 effect = new Effect(-2, GameMidlet.current.x, GameMidlet.current.y - 5, cutSprite.frameWidth);
				Board.objects.addElement(effect);
				int offsetX = 0;
				// Mode 0 shifts the effect 5 pixels further out and 3 higher than other modes.
				if (actionMode == 0)
				{
					offsetX = 5;
					effect.y = GameMidlet.current.y - 8;
				}
				
				if (GameMidlet.current.facing == 0)
					effect.x = GameMidlet.current.x + 10 + offsetX;
				else
					effect.x = GameMidlet.current.x - 10 - offsetX;
			}
			
			// For modes 0, 1 and 2 the farmer's state swaps between 6 and 0 whenever more than two
			// tenths of a second have passed, giving the swing.
			if (farm1.moveStartTick != -1L && (actionMode == 1 || actionMode == 0 || actionMode == 2)
					&& System.currentTimeMillis() / 100L - farm1.moveStartTick > 2L)
			{
				farm1.moveStartTick = System.currentTimeMillis() / 100L;
				if (GameMidlet.current.state == 6)
					GameMidlet.current.setState((byte) 0);
				else
					GameMidlet.current.setState((byte) 6);
			}
		}
		
		// Builds the bubble text from the animal's problems joined with ", ", for example disease
		// one and hunger give two phrases; a healthy pick shows nothing and waits for the next 251
		// frames.
		if ((Board.mapId == 24 || Board.mapId == 53) && animals.size() > 0)
            if (++tipTimer > 250) 
            {
                tipTimer = 0;
                int pickIdx = MathUtil.random(animals.size());
                Animal animal = (Animal) animals.elementAt(pickIdx);
                String tip = "";
                if (animal.buffFlags[0])
                    tip = (new StringBuffer()).append(tip).append(Strings.textDiseaseOne).toString();
                if (animal.buffFlags[1])
                {
                    if (!tip.equals(""))
                        tip = (new StringBuffer()).append(tip).append(", ").toString();
                    tip = (new StringBuffer()).append(tip).append(Strings.textDiseaseTwo).toString();
                }
                if (animal.hungry)
                {
                    if (!tip.equals(""))
                        tip = (new StringBuffer()).append(tip).append(", ").toString();
                    tip = (new StringBuffer()).append(tip).append(Strings.textHungry).toString();
                }
                if (animal.growthPercent < 20)
                {
                    if (!tip.equals(""))
                        tip = (new StringBuffer()).append(tip).append(", ").toString();
                    tip = (new StringBuffer()).append(tip).append(Strings.textWeak).toString();
                }
                if (!tip.equals(""))
                {
                    animal.speech = new Bubble(25, tip, (byte) 0);
                    animal.speech.setPosition(animal.x, animal.y - 45);
                }
            }
			
		// Compares whole seconds, so the block below runs whenever the clock's second changes,
		// which can be less than 1000 ms after the last run.
		if (System.currentTimeMillis() / 1000L - lastSecondTime / 1000L < 1L)
            return;

        if (craftSecondsLeft > 0) {
            craftSecondsLeft--;
        }
        if (silo.upgradeRemaining > 0) {
            silo.upgradeRemaining--;
        }
        lastSecondTime = System.currentTimeMillis();
        // growTime counts hours: a crop with growTime 2 turns ripe (frame 5) after 7200 counted
        // seconds. Empty plots and plots already at frame 5 or later are skipped.
        for (int i = 0; i < plots.size(); i++) {
            UpgradeSlot cell = (UpgradeSlot) plots.elementAt(i);
            if (cell.cropId == -1 || cell.frame >= 5)
                continue;
            cell.elapsedSeconds += 1L;
            if (ItemDb.findCrop(cell.cropId).growTime * 60 * 60 - cell.elapsedSeconds <= 0L)
                cell.frame = 5;
        }
	}
	
	/**
	 * Ends the current action: removes the cut effect, finds the plot whose stored cell equals
	 * targetCell, and for bare clears and waterings changes that plot locally. All fields are then
	 * reset and nextTask runs the next job.
	 */
	private void finishAction()
	{
		// Removes every effect of kind -2, the cut effect that update adds at the start of an
		// action.
		for (int index = 0; index < Board.objects.size(); index++)
			if (((Effect) Board.objects.elementAt(index)).kind == -2)
			{
				Board.objects.removeElementAt(index);
				if (index > 0)
					index--;
			}
		moveStartTick = -1L;
		int target = -1;

		if (targetCell != null)
		{
			int cellX = targetCell.x;
			int cellY = targetCell.y;
			int size = plots.size();
			int index2 = 0;
			// Matches by the cell stored on each plot by layoutPlots, so a target cell without a
			// plot leaves target at -1.
			while (index2 < size)
			{
				UpgradeSlot plot;
				if ((plot = (UpgradeSlot) plots.elementAt(index2)).mapX != cellX || plot.mapY != cellY)
				{
					index2++;
					continue;
				}
				target = index2;
				break;
			}
		}
		// No plot under the target: the action ends without any change and the queue still moves
		// on.
		if (target == -1)
		{
			actionMode = -1;
			GameMidlet.current.state = 0;
			GameMidlet.current.action = 0;
			nextTask();
			return;
		}
		
		if (actionItemId == -1)
		{
			UpgradeSlot slot = (UpgradeSlot) plots.elementAt(target);
			switch (actionMode)
			{
				// A finished clear sets stage 1, the tile onPlotSelected needs before sowing,
				// writes it to the board, and tells the server only when a crop was there.
				case 0:
					setPlotTile(slot, 1);
					slot.frame = 0;
					Board.tiles[slot.mapY * Board.mapWidth + slot.mapX] = (short) slot.tile;
					if (slot.cropId != -1)
						Network.getInstance().requestPlant(farmId, target, -1);
					slot.cropId = -1;
					if (Game.tutorialActive)
						TutorialScreen.advanceLevel();
					break;
				// A finished watering sets stage 4, clears needsWater so updatePlot keeps stage 4,
				// and reports item 100 on the plot.
				case 1:
					setPlotTile(slot, 4);
					slot.needsWater = false;
					Board.tiles[slot.mapY * Board.mapWidth + slot.mapX] = (short) slot.tile;
					Network.getInstance().requestUseItem(farmId, target, 100);
					break;
			}

		}
		actionItemId = -1;
		targetCell = null;
		actionMode = -1;
		GameMidlet.current.action = 0;
		GameMidlet.current.state = 0;
		nextTask();
	}

	/**
	 * Priority: the treat walk first, then the oldest pending task, then the care round's next
	 * plot. The task runs before it is removed, so tasks it queues land behind it.
	 */
	private void nextTask()
	{
		if (healingMode)
		{
			onMenuSelected(10, -1);
			return;
		}
		if (pendingActions.size() > 0)
		{
			Action2 task = (Action2) pendingActions.elementAt(0);
			task.execute();
			pendingActions.removeElement(task);
			return;
		}
		if (careRound)
			walkToNextQueued();
	}

	/**
	 * Counts 0 to 7; halved, it bobs the cursor icon by up to 3 pixels.
	 */
	private int blinkFrame = 0;

    /**
     * Probes 23 pixels ahead of the farmer in the direction he faces and sets fire and menu
     * targets from what is there: a plot, a pen, an animal, or a spot where he can move on.
     */
    private void updateCursor()
    {
        if (Board.mapId == 25)
            return;
        int x;
        if (GameMidlet.current.facing == MovingSprite2.FACING_LEFT)
            x = GameMidlet.current.x - 23;
        else
            x = GameMidlet.current.x + 23;

        int cellX = x / Board.tileSize;
        int cellY = GameMidlet.current.y / Board.tileSize;

        short cellType = Board.overlay[cellY * Board.mapWidth + cellX];
        int index = findPlotIndex(cellX, cellY);

        // Overlay 51 marks plot cells. The test also lets through the buy-land cell (index equal
        // to plots.size()); during a clear or watering fire is disabled so it cannot restart the
        // action.
        if (cellType == 51 && index <= plots.size())
        {
            cursorCell.x = cellX;
            cursorCell.y = cellY;

            if (actionMode == 0 || actionMode == 1)
                okTarget = null;
            else
                okTarget = plotCommand;

            return;
        }

        // 87 and 86 are the overlay ids placePens writes for egg and milk pens.
        if (cellType == 87 || cellType == 86)
        {
            penCell = cellY * Board.mapWidth + cellX;
            okTarget = penCommand;
            return;
        }
        if (okTarget == penCommand)
            okTarget = null;
        if (okTarget == plotCommand || okTarget == moveCommand)
            okTarget = null;
        cursorCell.x = -1;
        cursorCell.y = -1;
        // A new animal is only picked while idle, so an action keeps the animal it started with.
        if (actionMode == -1)
            Board.selectedEntity = animalNear(x, GameMidlet.current.y);

        if (Board.selectedEntity == null)
        {
			FarmScreen farm1 = this;
            int xRight = Board.tileIndexAt(GameMidlet.current.x + 12, GameMidlet.current.y);
            int yBelow = Board.tileIndexAt(GameMidlet.current.x, GameMidlet.current.y + 12);
            
			boolean flag = false;
			// Fire becomes moveCommand when the tile to the right is 100 and the farmer faces
			// right (0), or when the tile below him is 14.
			if (Board.tiles[xRight] == 100 && GameMidlet.current.facing == 0 || Board.tiles[yBelow] == 14)
			{
				farm1.okTarget = moveCommand;
				flag = true;
			} else
			{
				farm1.okTarget = null;
			}
			if (flag)
				return;
		}
		
        // An animal under the probe takes fire only when nothing else claimed it; its menu is kept
        // if one is already set.
        if (Board.selectedEntity != null && okTarget == null)
        {
            if (menuTarget == null)
                menuTarget = Board.entityMenuAction;
            okTarget = animalCommand;
        }

        if (Board.selectedEntity == null)
            if (okTarget == animalCommand)
            {
                okTarget = null;
                menuTarget = null;
            }
    }

    // The animal the farmer stands before (within a tile of the spot before him): fire and its menu act on it
    private static Display2 animalNear(int x, int y)
    {
        for (int i = 0; i < animals.size(); i++)
        {
            Display2 animal = (Display2) animals.elementAt(i);
            if (MathUtil.abs(animal.x - x) < Board.tileSize && MathUtil.abs(animal.y - y) < Board.tileSize)
                return animal;
        }
        return null;
    }

    /**
     * Runs, in order: arrival after a queued or tapped walk, plot-cursor keys in harvest mode,
     * touch press and release, the back key, then the scene's and farmer's input. Movement runs
     * only while no action plays.
     */
    public final void handleInput()
    {       
		FarmScreen farm1 = this;
		
		queueBlock:
		{
			// A walk counts as finished only when the farmer is idle, has no action and stands
			// exactly on his target. He is turned right (facing 0) so updateCursor probes the plot
			// he walked up to.
			if (farm1.pendingMove && GameMidlet.current.state == 0 && GameMidlet.current.action == 0
					&& GameMidlet.current.x == GameMidlet.current.targetX
					&& GameMidlet.current.y == GameMidlet.current.targetY)
			{
				farm1.pendingMove = false;
				GameMidlet.current.facing = 0;
				farm1.updateCursor();
				
				if (actionMode == -1)
				{
					if (pendingPlot != -1)
					{
						FarmScreen farm2 = farm1;
						// Handles the first queued plot: it is unmarked and put under the cursor.
						// A ripe crop is harvested and the walk goes on; other plots get care or
						// their menu.
						if (farm1.harvestQueue.size() > 0 && pendingPlot != -1)
						{
							Bounds harvest = (Bounds) farm2.harvestQueue.elementAt(0);
							UpgradeSlot curPlot = (UpgradeSlot) plots.elementAt(harvest.value);
							curPlot.queued = false;
							cursorCell.x = curPlot.x / Board.tileSize;
							cursorCell.y = curPlot.y / Board.tileSize;
							if (farm2.careRound)
							{
								if (curPlot.frame == 5)
								{
									farm2.harvest();
									farm2.walkToNextQueued();
								}
								else
								{
									boolean actionQueued = false;
									// 36 is the needs-water tile, so field plots waiting for water
									// get a bag task before any care item.
									if (curPlot.cropId != -1 && curPlot.frame < 6 && curPlot.tile == 36)
									{
										farm2.queueTask(new QueuedBagTask(farm2, curPlot));
										actionQueued = true;
									}
									if (curPlot.cropId != -1 && curPlot.frame < 6)
									{
										if (harvest.value >= plots.size())
											break queueBlock;
										if (curPlot.showIconA && farm2.useCareItem(harvest.value, 7))
											actionQueued = true;
										if (curPlot.showIconB && farm2.useCareItem(harvest.value, 3))
											actionQueued = true;

										// Fertilizer is the first warehouse item of category 2
										// with id 111 or 112, sent at once rather than queued, so
										// it does not count as queued and the walk goes on
										// straight away.
										if (curPlot.barPercent < 80)
										{
											boolean fertilized = false;
											for (int l1 = 0; l1 < warehouse.size(); l1++)
											{
												ItemStack stack = (ItemStack) warehouse.elementAt(l1);
												ItemDef itemDef2 = findItemDef(stack.id);
												if (itemDef2.category == 2 && (itemDef2.id == 111 || itemDef2.id == 112))
												{
													fertilized = true;
													Network.getInstance().requestUseItem(farmId, harvest.value, itemDef2.id);
													break;
												}
											}
											if (!fertilized) 
											{
												Game.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft ph\u00e2n b\u00f3n, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
											}
										}
									}
									if (!actionQueued) 
									{
										farm2.walkToNextQueued();
									}
								}
							}
							else if (curPlot.frame == 5)
							{
								farm2.harvest();
								farm2.walkToNextQueued();
							}
							else
							{
								// Outside a care round the plot's menu is queued, followed by a
								// move task that carries the same queue entry.
								farm2.queueTask(new QueuedPlotMenuTask(farm2, curPlot));
								farm2.queueTask(new QueuedMoveTask(farm2, harvest));
							}
							farm2.harvestQueue.removeElement(harvest);
						}
					}
					else
					{
						// A tap walk (pendingPlot -1) ends by acting on the plot under the cursor,
						// like pressing fire.
						pendingPlot = -1;
						farm1.onPlotSelected();
					}
				}
			}
		}
		
		// Keys move the harvest cursor over plot indexes. index % 12 % 4 is the row inside a
		// column of four, so -1 and +1 stay in the column, while -4 and +4 step a column and can
		// cross blocks: from 13 (block 1, first column) key 4 goes to 9 (block 0, last column).
		if (FarmScreen.selectedPlot != -1)
		{

			if (Game.isKeyPressed(2))
			{
				Game.keysPressed[2] = false;
				int target = FarmScreen.selectedPlot;
				if (target % 12 % 4 != 0) target--;
				if (target >= 0) FarmScreen.selectedPlot = target;
			}
			else if (Game.isKeyPressed(4))
			{
				Game.keysPressed[4] = false;
				int target = FarmScreen.selectedPlot;
				target -= 4;
				if (target >= 0) FarmScreen.selectedPlot = target;
			}
			else if (Game.isKeyPressed(6))
			{
				Game.keysPressed[6] = false;
				int target = FarmScreen.selectedPlot;
				target += 4;
				if (target < plots.size()) FarmScreen.selectedPlot = target;
			}
			else if (Game.isKeyPressed(8))
			{
				Game.keysPressed[8] = false;
				int target = FarmScreen.selectedPlot;
				if (target % 12 % 4 != 3) target++;
				if (target < plots.size()) FarmScreen.selectedPlot = target;
			}
			else if (Game.isKeyPressed(5))
			{
				int blockW = Board.tileSize;
				UpgradeSlot curPlot;
				if ((curPlot = (UpgradeSlot) plots.elementAt(FarmScreen.selectedPlot)).cropId != -1 && curPlot.frame < 6)
				{
					if (farm1.careRound)
					{
						if (!curPlot.queued) farm1.harvestQueue.addElement(new Bounds(curPlot.x / blockW, curPlot.y / blockW, FarmScreen.selectedPlot));
						curPlot.queued = true;
						farm1.walkToNextQueued();
					}
					else Game.showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
				}
				else
					if (farm1.careRound)
					{
						Game.showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
					}
					else
					{
						if (!curPlot.queued) farm1.harvestQueue.addElement(new Bounds(curPlot.x / blockW, curPlot.y / blockW, FarmScreen.selectedPlot));
						curPlot.queued = true;
						farm1.walkToNextQueued();
					}
			}
			
			// Keeps the camera on the harvest cursor when layoutMode is 0.
			if (Game.layoutMode == 0)
			{
				Display2 clicked = (UpgradeSlot) plots.elementAt(FarmScreen.selectedPlot);
				ScrollCamera.getInstance().centerOn(clicked.x * scale, clicked.y * scale);
			}
		}
		
		// Turns the screen touch into a world cell by adding the camera scroll and dividing by the
		// scaled tile size; the index check keeps taps outside the map from reading past the
		// overlay.
		if (Game.touchPending)
		{
			int clickX = Game.pointerX + ScrollCamera.getInstance().scrollX;
			int clickY = Game.pointerY + ScrollCamera.getInstance().scrollY;
			int cellPixels = Board.tileSize * scale;
			if (clickY / cellPixels * Board.mapWidth + clickX / cellPixels >= 0 && clickY / cellPixels * Board.mapWidth + clickX / cellPixels < Board.overlay.length)
				if (Board.overlay[clickY / cellPixels * Board.mapWidth + clickX / cellPixels] == 51)
				{
					// isDragging stops update from moving the cursor while the finger is down.
					farm1.touchHeld = true;
					isDragging = true;
					int target = farm1.findPlotIndex(clickX / cellPixels, clickY / cellPixels);
					if (target >= 0 && target < plots.size()) // the cell after the plots is the land for sale: the cursor stays
					{
						Display2 curPlot = (UpgradeSlot) plots.elementAt(target);
						cursorCell.x = curPlot.x / Board.tileSize;
						cursorCell.y = curPlot.y / Board.tileSize;
					}
				}
		}
		
		if (farm1.touchHeld && Game.pointerReleased)
		{
			farm1.touchHeld = false;
			isDragging = false;
			
			int clickX = Game.pointerX + ScrollCamera.getInstance().scrollX;
			int clickY = Game.pointerY + ScrollCamera.getInstance().scrollY;
			int cellPixels = Board.tileSize * scale;
			// Releasing on the cell the cursor already marks runs its fire action, except in
			// harvest mode where taps only queue plots.
			if (!farm1.harvestMode && farm1.okTarget != null && cursorCell != null && clickX / cellPixels == cursorCell.x && clickY / cellPixels == cursorCell.y)
			{
				farm1.okTarget.execute();
			}
			else
				if (clickY / cellPixels * Board.mapWidth + clickX / cellPixels >= 0 && clickY / cellPixels * Board.mapWidth + clickX / cellPixels < Board.overlay.length && Board.overlay[clickY / cellPixels * Board.mapWidth + clickX / cellPixels] == 51)
				{
					int target = farm1.findPlotIndex(clickX / cellPixels, clickY / cellPixels);
					cursorCell.x = clickX / cellPixels; // the cell touched: a plot, or the land for sale after them
					cursorCell.y = clickY / cellPixels;

					// Harvest-mode taps mirror the fire key, except that a ripe crop (frame 5) is
					// grouped with empty and dead plots, so it is queued outside a care round.
					// Clearing pointerReleased keeps the release from being handled twice.
					if (farm1.harvestMode && target >= 0 && target < plots.size())
					{
						UpgradeSlot curPlot = (UpgradeSlot) plots.elementAt(target);
						FarmScreen.selectedPlot = target;
						if (!(curPlot.cropId == -1 || curPlot.frame == 5 || curPlot.frame >= 6))
						{
							Game.pointerReleased = false;
							if (farm1.careRound)
							{
								if (!curPlot.queued) farm1.harvestQueue.addElement(new Bounds(clickX / cellPixels, clickY / cellPixels, target));
								curPlot.queued = true;
								farm1.walkToNextQueued();
							}
							else
								if (curPlot.frame != 5)
									Game.showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
						}
						else
						{
							Game.pointerReleased = false;
							if (farm1.careRound && curPlot.frame != 5)
							{
								Game.showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
							}
							else
							{
								if (!curPlot.queued) farm1.harvestQueue.addElement(new Bounds(clickX / cellPixels, clickY / cellPixels, target));
								curPlot.queued = true;
								farm1.walkToNextQueued();
							}
						}
					}
					else
					{
						// Outside harvest mode the pointer is moved one scaled tile left before
						// the walk, so the farmer heads for the cell beside the plot; on arrival
						// he faces right and updateCursor probes the plot.
						Game.pressX = Game.pointerX = Game.pointerX - (Board.tileSize * scale);
						farm1.pendingMove = true;
					}
				}
		}
		
        // On the farm map, key 5 with no fire target runs the back action, for example Finish in
        // harvest mode.
        if (Game.keys[5] && (Board.mapId == 24 || Board.mapId == 53))
            if (super.backTarget != null)
                if (okTarget == null)
                    super.backTarget.execute();

        super.handleInput();
        Game.scene.handleInput();
        GameMidlet.current.handleInput();

        if (actionMode == -1)
            GameMidlet.current.updateMovement();
    }

    /**
     * Starts a path walk to the first queued plot, aiming one tile to its left and 12 pixels below
     * its cell's top. Path arrays are made on the first walk only. Action -5 with the target equal
     * to the current position leaves the movement to the pathing.
     */
    void walkToNextQueued()
    {
        if (harvestQueue.size() <= 0 || pendingPlot == -1)
            return;
        pendingMove = true;
		Bounds harvest = (Bounds) harvestQueue.elementAt(0);
        if (GameMidlet.current.visited == null) 
        {
            Board.walkTarget = new Bounds();
            GameMidlet.current.allocPathArrays();
        }
        Board.walkTarget.x = harvest.x * Board.tileSize - Board.tileSize;
        Board.walkTarget.y = harvest.y * Board.tileSize + 12;
        GameMidlet.current.action = -5;
        GameMidlet.current.pathIndex = -1;
        GameMidlet.current.targetX = GameMidlet.current.x;
        GameMidlet.current.targetY = GameMidlet.current.y;
        GameMidlet.current.pathTarget = Board.walkTarget;
        GameMidlet.current.startPathing();
    }

    /**
     * The screen's own overlay is painted on top only when no tutorial is set or the tutorial
     * screen is active.
     */
    public final void paint(Graphics g)
    {
        paintFarm(g);
        MainCanvas.paintWorld(g);
        if (Game.tutorial == null || TutorialScreen.active)
            super.paint(g);
    }

    /**
     * Paints the scene, then the cursor and the owner's name in world coordinates after moving the
     * origin by the camera scroll. Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the cursor
     * icon is centred on the point.
     */
    public final void paintFarm(Graphics g)
    {
        Game.scene.paintBackground(g);
        Game.scene.paintForeground(g);
        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY); // the cursor, the sign and the gains on the map

        // In harvest mode the cursor floats 24 pixels above the selected plot's sprite; otherwise,
        // in layoutMode 0, it floats above the cursor cell, hidden while cursorCell.x is -1.
        if (selectedPlot >= 0)
        {
            if (blinkFrame >= 8) blinkFrame = 0;
            Display2 plot;
            plot = (UpgradeSlot) plots.elementAt(selectedPlot);

            g.drawImage(CityMapScreen.cursorIcon, plot.x * scale, (plot.y - 24 + blinkFrame / 2) * scale, 3);
            blinkFrame++;
        }
        else if (Game.layoutMode == 0 && cursorCell != null)
        {
            if (cursorCell.x != -1 && Board.mapId != 25)
            {
                if (blinkFrame >= 8) blinkFrame = 0;

				g.drawImage(CityMapScreen.cursorIcon, (cursorCell.x * Board.tileSize + Board.tileSize / 2) * scale, (cursorCell.y * Board.tileSize - 4 + blinkFrame / 2) * scale, 3);
                blinkFrame++;
            }
        }
        // (scale - 1) * 7 moves the name down 7 pixels per extra scale step, keeping it clear of
        // the scaled sprite.
        if (Board.mapId != 25)
            Game.font.drawText(g, ownerName, (playerCell.x + 26) * scale, (playerCell.y - 14) * scale + ((scale - 1) * 7), 2);
        
        Game.paintOverlay(g);
        Board.paint(g);
    }
    
    /**
     * Stores the given vectors themselves, so later edits here are seen by anyone holding them;
     * GameData.cards shares the warehouse vector. Names are filled from the item tables: seeds
     * from CropDef, products through fillProductInfo, warehouse items from ItemDef.
     */
    public static void setInventory(Vector inv, Vector stockList, Vector warehouseList, Vector extraList, byte mapTheme, boolean readOnly) 
    {
        inventory = inv;
        FarmScreen.readOnly = readOnly;
        FarmScreen.mapTheme = mapTheme; 

        int size = inventory.size(); 
        for (int i = 0; i < size; i++)
        {
            ItemStack stack = (ItemStack) inventory.elementAt(i); 
            CropDef def = ItemDb.findCrop(stack.id);
            if (def != null)
                stack.name = def.name; 
        } 

        stock = stockList; 
        for (int j = 0; j < stock.size(); j ++)
        {
            ItemStack stackStock = (ItemStack) stock.elementAt(j); 
            fillProductInfo(stackStock);
        } 

        warehouse = warehouseList; extraItems = extraList;  
        for (int k = 0; k < warehouse.size(); k++)
        {
            ItemStack stackItem = (ItemStack) warehouse.elementAt(k);
            stackItem.name = findItemDef(stackItem.id).name; // the warehouse tab's cells show it
        }
        GameData.cards = warehouseList;
    }

    /**
     * Ids below 50 take a crop's icon and name, ids 50 to 99 an animal's icon and a name with the
     * category's prefix; ids of 100 and up are left as they are.
     */
    private static void fillProductInfo(ItemStack stack)
    {
        if (stack.id < 50)
        {
            stack.icons[0] = ItemDb.findCrop(stack.id).icon;
            stack.name = ItemDb.findCrop(stack.id).name; 
        }
        else if (stack.id < 100)
        {
            stack.icons[0] = ItemDb.findAnimal(stack.id).icon;

            if (ItemDb.findAnimal(stack.id).category == 1)
            {
				stack.name = (new StringBuffer()).append(Strings.textProductPrefixOne).append(" ").append(ItemDb.findAnimal(stack.id).name).toString(); 
			}
            else if (ItemDb.findAnimal(stack.id).category == 2)
            {
                if (stack.id == 5)
					stack.name = (new StringBuffer("L\u00f4ng ")).append(ItemDb.findAnimal(stack.id).name).toString();
				else stack.name = (new StringBuffer()).append(Strings.textProductPrefixTwo).append(" ").append(ItemDb.findAnimal(stack.id).name).toString(); 
            } 
        } 
    }

    /**
     * Linear search through ItemDb.itemDefs; returns null when no def has the id, and most callers
     * here use the result without checking.
     */
    public static ItemDef findItemDef(int id) 
    { 
        ItemDef def = null; 
        for (int i = 0; i < ItemDb.itemDefs.size(); i++)
        {
            def = (ItemDef) ItemDb.itemDefs.elementAt(i);
            if (def.id == id) return def;
        }

        return null; 
    }

	/**
	 * Currency 2 updates coins[2]; every other currency updates coins[0]. ItemGridScreen.dirty
	 * makes the shop grid rebuild.
	 */
	public static void onBuyItem(ItemStack stack, int newCoins, byte currency)
    {
		System.out.println("onBuyItem: " + currency);
		if (currency == 2)
			GameMidlet.current.coins[currency] = newCoins;
		else
			GameMidlet.current.coins[0] = newCoins;
        ItemGridScreen.dirty = true;
        if (stack.id >= 50 && stack.id <= 100)
        {
            ItemGridScreen.getInstance().goBack(); // out of the shop (its cursor no longer takes the keys) to the farm,
            Cleanup.reset(); // asked for again and its animals made anew, as on entering: the new one with them
            getInstance().reloadFarm(farmId, true);
        }
			
        // A purchase with no count changes only the coins.
        if (stack.count <= 0)
            return;
 
        // Ids 111 and up go to the warehouse and ids below 50 to the seed inventory, each merged
        // into an existing stack with the same id. Other ids are not stored here.
        if (stack.id >= 111)
        {
            ItemStack held; 
            if ((held = ItemStack.find(warehouse, stack.id)) != null)
            {
                held.count += stack.count;
                return;
            } 

            ItemDef itemDef = findItemDef(stack.id); 
            stack.name = itemDef.name; 
            warehouse.addElement(stack); return;
        }

        if (stack.id <= 100)
        {
            if (stack.id < 50)
            {
                ItemStack held; 
                if ((held = ItemStack.find(inventory, stack.id)) != null)
                    held.count += stack.count;
                else
                { 
                    inventory.addElement(stack); 
                    stack.name = ItemDb.findCrop(stack.id).name; 
                }

                if (inventory.size() == 0)
                    inventory.addElement(stack);
            }
        } 
    }
	

    // MARK: packet methods

    public final void loadFarm(int id, Vector plotList, Vector animalsList, byte spareRows, byte spareCols, short craftRecipe, int craftSeconds) 
    {
        // Handles one farm load. A visit to another player's farm stops early when that player's
        // avatar is not on the board. A full rebuild reads and widens the map, places pens and
        // spawns the animals; with mapDirty set, the plot objects are then rebuilt. The fire, back
        // and menu targets are reset at the end.
        FarmScreen.spareRows = spareRows;
        FarmScreen.spareCols = spareCols;
        FarmScreen.craftRecipe = craftRecipe;   

        craftSecondsLeft = craftSeconds; 

        FarmScreen.farmId = id; 
        GameData.userId = id;
        if (id != GameMidlet.current.id)
        {
            Avatar store; 
            if ((store = Board.findAvatarById(id)) == null)
            {
                Game.showMessage(Strings.textPlayerNotFound);
                return;
            } 

            if (store.displayName == null)
                store.setName(store.name);

            ownerName = store.displayName;
            
            // A visit drops feed still in flight from the previous farm.
            pickupQueues[0].removeAllElements();
            pickupQueues[1].removeAllElements();
        } 
        else
            ownerName = GameMidlet.current.displayName; 

        plots = plotList;
        // The new animal list is taken only on a rebuild, and only when the old list has already
        // been emptied.
        if (needsReload || Board.mapId != 24 && Board.mapId != 53)
        if (animals.size() == 0) 
            animals = animalsList;
        
        updateAnimalStages();

        if (mapDirty)
        {
            // A full rebuild happens when needsReload is set or the board is not on map 24 or 53.
            if (needsReload || Board.mapId != 24 && Board.mapId != 53)
            {
                needsReload = false;
				FarmScreen farm = this;
                cursorCell = new Bounds();
                actionMode = -1;
                farm.actionTicks = 0;

                GuardDog.selected = -1;
                Cat.selected = -1;

                plotCells = new Bounds[4]; 

                Game.scene.setMap(25);
                FarmLayout.place(this);
                Game.loading = 0;

                byte j1 = spareCols;
                byte k1 = spareRows;
				try
				{
					gridCols = FarmLayout.baseColumns + j1;
					gridRows = GuardDog.baseSize + k1;

					int fieldColumn = farmStart.x / Board.tileSize;
					int pastureColumn = farmEdge.x / Board.tileSize + 2;
					InputStream mapFile = Board.openMap(25);
					
					// Reads one byte per tile from the map file.
					Board.tiles = new short[mapFile.available()];
					for (int i = 0; i < Board.tiles.length; i++)
						Board.tiles[i] = (short) mapFile.read();
					mapFile.close();

					// widens the map by repeating the field's first column (by the spare columns) and the pasture's third (by the spare rows)
					short[] newMap = new short[Board.tiles.length + Board.rows * (j1 + k1)];
					int m = 0;
					for (int n = 0; n < Board.tiles.length; n++)
					{
						newMap[m] = Board.tiles[n];
						m++;
						if (n % Board.mapWidth == fieldColumn)
							for (int p = 0; p < j1; p++)
							{
								newMap[m] = Board.tiles[n];
								m++;
							}
						if (n % Board.mapWidth == pastureColumn)
							for (int p = 0; p < k1; p++)
							{
								newMap[m] = Board.tiles[n];
								m++;
							}
					}
					Board.mapWidth += j1 + k1;
					Board.tiles = newMap;
					Board.objects.removeAllElements();
					Board.load(null, Board.mapId + 1, true);
					// Moves the farmer right by one tile for each column added for the spare rows.
					GameMidlet.current.x += k1 * Board.tileSize;
					FarmLayout.widen(this, j1, k1);
                    
                    // Places object 849 at a random spot inside the field's columns and first
                    // three rows.
                    Board.addObject(849, farmStart.x + 12 + MathUtil.random(gridCols - 2) * Board.tileSize, farmStart.y + 12 + MathUtil.random(3) * Board.tileSize);
                }
				catch (Exception ioexception)
				{
					ioexception.printStackTrace();
				}

                eggPens = new Vector();
                milkPens = new Vector();
                // Pens are placed after the board is widened, because placePens writes overlay
                // cells of the new map.
                placePens(1, Coop.penPosition, (byte) 87, -8, eggPens);
                placePens(2, GuardDog.penPosition, (byte) 86, -7, milkPens);
                
                int animalCount = animals.size();
                for (int index1 = 0; index1 < animalCount; index1++)
                {
                    Animal animal = (Animal) animals.elementAt(index1);
                    animal.spawn();
                    Board.animals.addElement(animal);
                }

                Game.loading = 1;
                Game.closeDialog();
            }

            // Removes every plot, the buy-land sign and effects of kind 100 to 799 before
            // layoutPlots adds them again; m is stepped back so the next element is not skipped.
            for (int m = 0; m < Board.objects.size(); m++)
            {
                Effect effect = (Effect) Board.objects.elementAt(m);
                if (effect.kind < 800 && effect.kind >= 100 || effect.kind == -3 || effect instanceof UpgradeSlot)
                {
                    Board.objects.removeElement(effect);
                    m--;
                }
            }

            layoutPlots();
            FarmLayout.markPlots(this);

            lastAutoSaveTime = System.currentTimeMillis();
            lastSecondTime = System.currentTimeMillis();

            if (Game.currentScreen != this) show();
            
			if (Game.tutorialActive) TutorialScreen.advanceLevel();
		
			// The farmer's target is set to where he stands, so he does not walk off after the
			// load.
			GameMidlet.current.targetX = GameMidlet.current.x;
			GameMidlet.current.targetY = GameMidlet.current.y;
        }

        // Reset to true, so the next load rebuilds the plots unless reloadFarm clears it first.
        mapDirty = true;

        // A saved return position, when set, puts the farmer there once and is then cleared.
        if (returnX != -1)
        {
			GameMidlet.current.x = GameMidlet.current.targetX = returnX;
            GameMidlet.current.y = GameMidlet.current.targetY = returnY;
            returnX = -1;
            returnY = -1;
        } 
        Game.scene.follow();

        super.backTarget = mainCommand;
        menuTarget = null;
        okTarget = null;
    }

    /**
     * Makes one pen per animal type of the given category that has a product icon, placed a tile
     * apart to the right of start. With egg animals of types A, A and B, pens go at start.x and
     * start.x + tileSize. Each pen marks its overlay cell with overlayId and gets an effect of
     * effectKind.
     */
    private static void placePens(int category, Bounds start, byte overlayId, int effectKind, Vector pens)
    {
        int createdCount = 0;
        for (int index = 0; index < animals.size(); index++)
        {
            Animal animal = (Animal) animals.elementAt(index);
            ItemInfo itemInfo = ItemDb.findAnimal(animal.plantType);
            if (itemInfo.category == category && itemInfo.productIconId != -1)
            {
                boolean alreadyAdded = false;
                for (int index2 = 0; index2 < pens.size(); index2++)
                    if (((Bounds) pens.elementAt(index2)).value == animal.plantType)
                    {
                        alreadyAdded = true;
                        break;
                    }

                if (!alreadyAdded)
                {
                    int xPos = start.x + createdCount * Board.tileSize;
                    
                    pens.addElement(new Bounds(xPos, start.y, animal.plantType));
                    int cellXY = Board.tileIndexAt(xPos, start.y);
                    Board.overlay[cellXY] = overlayId;
                    Board.addObject(effectKind, xPos, start.y);
                    createdCount++;
                }
            }
        }
    }

    /**
     * Grazing animals of one type share the home column of the first of their type. The stage is
     * the age divided by a third of the growth time, capped at 2: growTime 3 gives 60-minute
     * stages, so an age of 130 minutes is stage 2. Unknown age (-1) or category 3 keeps stage 0.
     */
    public static void updateAnimalStages()
    {
        Vector alreadyPlaced = new Vector();
        int index = 0;
        while (index < animals.size())
        {
            Animal animal = (Animal) animals.elementAt(index);
            ItemInfo info = ItemDb.findAnimal(animal.plantType);
            if (animal instanceof GrazingAnimal)
            {
                boolean reused = false;
                for (int k = 0; k < alreadyPlaced.size(); k++)
                {
                    Bounds bounds = (Bounds) alreadyPlaced.elementAt(k);
                    if (bounds.value == animal.plantType)
                    {
                        ((GrazingAnimal) animal).homeX = bounds.x;
                        reused = true;
                        break;
                    }
                }

                if (!reused)
                {
                    ((GrazingAnimal) animal).homeX = animal.position;
                    alreadyPlaced.addElement(new Bounds(animal.position, 0, animal.plantType));
                }
            }

            int totalDuration = info.growTime * 60;
            int stageDuration = totalDuration / 3;
            // When growTime is 0 the stage is left as it was before the cap and the resets below.
            if (stageDuration > 0)
                animal.stage = animal.ageMinutes / stageDuration;
            if (animal.stage > 2)
                animal.stage = 2;
            if (animal.ageMinutes == -1 || info.category == 3)
                animal.stage = 0;

			index++;
        }
    }

    /**
     * Applies a confirmed planting only on map 24 or 53 and only when a seed stack with that id is
     * in the inventory. The plot starts at frame 0 with full bar and no progress, and one seed is
     * used.
     */
    public final void onPlanted(int plotIdx, int itemCode)
    {
        if (Board.mapId != 24 && Board.mapId != 53)
            return;
        ItemStack itemStack; 
        if ((itemStack = ItemStack.find(inventory, itemCode)) != null)
        {
            UpgradeSlot slot;
            (slot = (UpgradeSlot) plots.elementAt(plotIdx)).cropId = itemCode;
            setPlotTile(slot, 4);
            Board.tiles[slot.mapY * Board.mapWidth + slot.mapX] = (short) slot.tile;
            slot.frame = 0;
            slot.showIconB = false;
            slot.showIconA = false;
            slot.elapsed = 0;
            slot.elapsedSeconds = 0L;
            slot.barPercent = 100;
            slot.progress = 0;
            
            itemStack.count--;
            if (itemStack.count <= 0)
                inventory.removeElement(itemStack);
        }
    }

    /**
     * Rebuilds a plot's frame and tile from its timers. A crop's frame is elapsed minutes divided
     * by a fifth of its growth time, capped at 5 (ripe). Frame 6 (dead or done) comes from
     * negative time, progress 100, or a ripe crop left past its wither time. For growTime 1 and
     * witherTime 2, an elapsed of 30 gives frame 2, 150 gives 5 and 190 gives 6.
     */
    public final void updatePlot(int plotIdx)
    {
        UpgradeSlot slot; 
        if ((slot = (UpgradeSlot) plots.elementAt(plotIdx)).cropId == -1)
        { 
            setPlotTile(slot, 2);
        }
        else
        {
			CropDef cropDef = ItemDb.findCrop(slot.cropId);

            int maxAge = cropDef.growTime * 60;
            int stageMinutes = maxAge / 5;
            slot.frame = slot.elapsed / stageMinutes;

            if (slot.frame >= 5)
                slot.frame = 5;

            if (slot.elapsed < 0)
                slot.frame = 6;

            if (cropDef.witherTime != -1)
            {
                if (slot.elapsed - cropDef.growTime * 60 > cropDef.witherTime * 60)
                    slot.frame = 6;
            }
            if (slot.progress == 100)
                slot.frame = 6;

            if (slot.frame < 0)
                slot.frame = 6;

            if (slot.needsWater)
            { 
                setPlotTile(slot, 3); 
            }
            else 
            {
                setPlotTile(slot, 4); 
            }
        }

        Board.tiles[slot.mapY * Board.mapWidth + slot.mapX] = (short) slot.tile;
    }

    /**
     * Trees (kind 2) take their tile from treeStates and every other kind from cropStates, at the
     * same stage index.
     */
    private void setPlotTile(UpgradeSlot slot, int stage)
    {
        if (slot.kind == 2)
        {
            slot.tile = treeStates[stage];
            return;
        }
        slot.tile = cropStates[stage];
    }

    /**
     * Shows the yield over the plot using the crop's frame for its current stage, then adds it to
     * extraItems for special crops or to stock for normal ones, making a new stack when none has
     * the product id.
     */
    public static void onHarvested(int plotIdx, int yield)
    {
        UpgradeSlot slot = (UpgradeSlot) plots.elementAt(plotIdx);
        if (yield > 0)
        {
			CropDef cropDef;
            if ((cropDef = ItemDb.findCrop(slot.cropId)).isSpecial)
            {
                Game.showProductGain(yield, slot.mapX * Board.tileSize + 11, slot.mapY * Board.tileSize, cropDef.stageFrames[slot.frame]);
            }
            else
            {
                Frame harvestFrame = ItemDb.frames[cropDef.stageFrames[slot.frame]]; 
                Game.showItemGain(yield, slot.mapX * Board.tileSize + 11, slot.mapY * Board.tileSize, MathUtil.crop(harvestFrame.x * scale, harvestFrame.y * scale, harvestFrame.width * scale, harvestFrame.height * scale, ItemDb.frameImages[harvestFrame.imageIndex]), -1);
            } 
        }

        // Only the owner's harvest ends the plot (frame 6, progress 100), and updatePlot keeps
        // frame 6 for progress 100 on later layouts.
        if (farmId == GameMidlet.current.id)
        {
            slot.frame = 6;
            slot.progress = 100;
            slot.showIconB = false;
            slot.showIconA = false;
        }

        CropDef cropDef; 
        if ((cropDef = ItemDb.findCrop(slot.cropId)).isSpecial)
        {
            ItemStack stack;
            if ((stack = findExtraItem(cropDef.specialProductId)) != null)
                stack.count += yield;
            else
            {
                stack = new ItemStack(); 
                stack.id = cropDef.specialProductId; 
                stack.count = yield; 
                stack.icons[0] = cropDef.icon;

                stack.name = cropDef.name;
                extraItems.addElement(stack); 
            } 
        }
        else
        {
            ItemStack stack;
            if ((stack = ItemStack.find(stock, cropDef.productId)) != null)
                stack.count += yield;
            else
            {
                stack = new ItemStack(); 
                stack.id = cropDef.productId; 
                stack.count = yield; 
                stack.icons[0] = ItemDb.findCrop(cropDef.productId).icon;
                stack.name = ItemDb.findCrop(cropDef.productId).name; 
                stock.addElement(stack); 
            } 
        } 
    }

    /**
     * Ignores empty yields and unknown animals; the product goes to stock, and when the product
     * icon is registered the gain pops up above the pen for the animal's type.
     */
    public static void onAnimalCollected(int animalId, int yield)
    {
        Animal animal = findAnimal(animalId); 
        if (yield <= 0)
            return;
        if (animal == null)
            return;
        ItemInfo itemInfo;
        ItemInfo info = itemInfo = ItemDb.findAnimal(animal.plantType);
        ItemStack stack;
        if ((stack = ItemStack.find(stock, info.productId)) != null)
            stack.count += yield;
        else
        {
            stack = new ItemStack(); 
            stack.id = info.productId; 
            stack.count = yield;
            stack.name = info.name; 
            stack.icons[0] = info.icon;
            fillProductInfo(stack); 
            stock.addElement(stack); 
        }

        if (ItemRegistry.get(itemInfo.productIconId) != null)
        {
            Bounds pen = null;
            if (itemInfo.category == 1)
                pen = findPen(eggPens, animal.plantType);
            else if (itemInfo.category == 2) 
                pen = findPen(milkPens, animal.plantType);

            if (pen != null)		
                Game.showItemGain(yield, pen.x, pen.y - 25, ItemRegistry.get(itemInfo.productIconId).image, -1);
        }
    }

    private static Bounds findPen(Vector bounds, int id)
    {
        for (int i = 0; i < bounds.size(); i++)
        {
            Bounds pen = (Bounds) bounds.elementAt(i);
            if (pen.value == id) return pen;
        }
        return null;
    } 

    /**
     * Coin changes for another farm than the one shown are ignored.
     */
    public static void onCoinsChanged(int farmId, int newCoins, byte coinType, String reason)
    {
        if (farmId != FarmScreen.farmId)
            return; 
        GameMidlet.current.coins[coinType] = newCoins;
        Game.showMessage(reason);
    }

    /**
     * mapDirty, which loadFarm reads, is true when the caller asks for a relayout or the board is
     * not on map 24 or 53.
     */
    public final void reloadFarm(int farmId, boolean needReload)
    {
		this.mapDirty = needReload || Board.mapId != 24 && Board.mapId != 53;
        Network.getInstance().requestFarm(farmId);
    }
	
    private int treatIndex = 0;

    public final void confirmAction(int id, String name)
    {
        Game.showDialog((new StringBuffer()).append(Strings.textConfirmPrefix).append(" ").append(name).append("?").toString(), new SelectSlotAction(id));
    }

    /**
     * Builds the shop's three tabs: seeds then animals, priced items, and storage.
     * ItemRegistry.shopItems follows the seed-and-animal tab's order: with 4 seeds and 3 animals
     * it has 7 entries, and index 5 is animalDefs[1]. Seed entries get a new ItemInfo holding
     * their seed prices.
     */
    public final void showShop()
    {
         Vector shopEntries = new Vector();

        for (int i = 0; i < ItemDb.seedList.length; i++)
        {
            ItemMenuEntry entry = new ItemMenuEntry(Strings.textSelect, ItemDb.seedList[i].productId, i);
            shopEntries.addElement(entry);
        }

        int animalCount = ItemDb.animalDefs.size();
        for (int i1 = 0; i1 < animalCount; i1++)
        {
            ItemInfo item = (ItemInfo) ItemDb.animalDefs.elementAt(i1);
            ShopItemEntryAlt shopEntry = new ShopItemEntryAlt(Strings.textSelect, i1, item, i1);
            shopEntries.addElement(shopEntry);
        }
        // the prices the quantity box shows (ItemGridScreen.refreshDetail), in the tab's order: the seeds, then the animals
        ItemRegistry.products = ItemDb.animalDefs; // the animals a cell's choice picks from (ItemGridScreen case 8)
        ItemRegistry.shopItems = new ItemInfo[shopEntries.size()];
        for (int i = 0; i < shopEntries.size(); i++)
            ItemRegistry.shopItems[i] = i < ItemDb.seedList.length ? new ItemInfo() : (ItemInfo) ItemDb.animalDefs.elementAt(i - ItemDb.seedList.length);
        for (int i = 0; i < ItemDb.seedList.length; i++)
            ItemRegistry.shopItems[i].prices = ItemDb.seedList[i].prices;

        ItemGridScreen.getInstance().reset();
        ItemGridScreen.getInstance().open(
			new String[]
				{
					Strings.tabSeeds, 
					Strings.tabItems, 
					Strings.tabStorage
				},
			new Vector []
				{
					shopEntries, 
					buildItemList(), 
					buildStorageList()
				},
			null
			);
        ItemGridScreen.getInstance().show();
        // The shop tutorial starts only when its first wave is pending.
        if (Game.tutorialActive && TutorialScreen.waveStep == 0)
        {
            Game.tutorial = new TutorialScreen();
            Game.tutorial.nextWave(ItemGridScreen.getInstance());
        }
    }

    /**
     * Lists items marked listed that have a gold or coin price above 0; each button carries the
     * item's index in ItemDb.itemDefs.
     */
    public final Vector buildItemList()
    {
        Vector vector = new Vector();
        for (int index = 0; index < ItemDb.itemDefs.size(); index++)
        {
            ItemDef item = (ItemDef) ItemDb.itemDefs.elementAt(index);
            if (item.listed)
                if (item.goldPrice > 0 || item.coinPrice > 0) 
				{
					Button button = new Button(Strings.textSelect, index, item, index);
					vector.addElement(button);
				}
        }
        return vector;
    }

    /**
     * Sellable entries come first (stock stacks with a crop def or an id of 50 and up, each with a
     * SellCallback on its stock index), then every extra item.
     */
    public final Vector buildStorageList()
    {
        int index = 0;

        Vector itemsList = new Vector();
        for (int size = stock.size(); index < size; index++) 
        {
            ItemStack stockItem = (ItemStack) stock.elementAt(index);
            if (ItemDb.findCrop(stockItem.id) != null || stockItem.id >= 50)
			{
				ItemEntry itemEntry = new ItemEntry(Strings.textSell, new SellCallback(index), index, stockItem);
				itemsList.addElement(itemEntry);
			}
        }
        for (int i = 0; i < extraItems.size(); i++)
        {
            ItemStack extraItem = (ItemStack) extraItems.elementAt(i); 
            ItemDef itemDef = findItemDef(extraItem.id); 
            ExtraItemEntry extraEntry = new ExtraItemEntry("", i, itemDef, i, extraItem);
            itemsList.addElement(extraEntry);
        }
        return itemsList;
    }

    /**
     * Only the owner sees the warehouse: its second tab lists seeds that have a crop def, followed
     * by warehouse stacks by index.
     */
    public final void showWarehouse()
    {
        if (GameMidlet.current.id != farmId)
        {
            Game.showMessage(Strings.textNotOwnFarm);
            return;
        }

        Vector warehouseList = new Vector();
        for (int i = 0; i < inventory.size(); i++)
        {
            ItemStack stackStock = (ItemStack) inventory.elementAt(i);
            if (ItemDb.findCrop(stackStock.id) != null)
            {
                SeedEntry itemEntry = new SeedEntry("", i, stackStock, i);
                warehouseList.addElement(itemEntry);
            }
        }

        for (int j = 0; j < warehouse.size(); j++)
        {
            WarehouseEntry storeEntry = new WarehouseEntry("", j, j);
            warehouseList.addElement(storeEntry);
        } 

        ItemGridScreen.getInstance().reset();
        ItemGridScreen.getInstance().open(
			new String[]
				{
					Strings.tabStorage, 
					Strings.tabWarehouse
					},
			new Vector []
				{
					buildStorageList(), 
					warehouseList
				}, 
			null
			);
        ItemGridScreen.getInstance().show();
        for (int k = 0; k < stock.size(); k++)
            stock.elementAt(k); 
    }

    /**
     * Two steps: the first call for any type but 3 only opens the quantity confirmation, and in
     * the tutorial it rewinds the wave when past step 2. The next call prices the quantity: crops
     * and buildings from prices[0] and [1], items from coinPrice and goldPrice. A unit of 15 and a
     * quantity of 4 offer 60.
     */
    public final void showTrade(int itemId, int type)
    {
		if (type != 3 && !ItemGridScreen.isConfirming())
		{
			ItemGridScreen.startConfirm();
			if (Game.tutorialActive)
            {
				Game.tutorial = new TutorialScreen();
                if (TutorialScreen.waveStep > 2)
                    TutorialScreen.waveStep--;
                Game.tutorial.nextWave(ItemGridScreen.getInstance());
                return;
            }
		}
		else
		{
			int amount = ItemGridScreen.getQuantity();
			int buy = 0;
			int sell = 0;
			if (type == 0)
			{
				CropDef crop = ItemDb.findCrop(itemId);
				buy = crop.prices[0];
				sell = crop.prices[1];
			} else if (type == 2)
			{
				buy = ItemDb.getBuilding(itemId).prices[0];
				sell = ItemDb.getBuilding(itemId).prices[1];
			} else if (type == 4)
			{
				ItemDef item;
				if ((item = findItemDef(itemId)) != null)
				{
					buy = item.coinPrice;
					sell = item.goldPrice;
				} 
			}
			int to = buy * amount;
			Game.showTradeDialog(to, sell * amount, new CoinTradeCallback(itemId, amount, buy), new GoldTradeCallback(itemId, amount, sell), null);
		}
    }

    /**
     * Handles ids from the screen's Actions and dialogs; each case's number matches the id given
     * to the Action or dialog that sends it.
     */
    public final void onCommand(int command, int data)
    {
        switch (command) {
            default:
                break;

            case 0: 
                onPlotSelected();
                break;

            case 1: 
                if (Game.tutorial == null || !TutorialScreen.active)
                {
					ListMenu.getInstance().show(menuItems, 0);
                } 
                break;

            case 2:
			{
                Vector animalMenu = new Vector();
                Animal animal = findAnimal(((MovingSprite2) Board.selectedEntity).id);
                ItemInfo itemInfo2 = ItemDb.findAnimal(animal.plantType);
                for (int j1 = 0; j1 < warehouse.size(); j1++)
                {
                    ItemStack stack = (ItemStack) warehouse.elementAt(j1);
                    ItemDef itemDef1;
                    // Feeds come first: category-5 items whose targetType equals the animal's
                    // category, only for categories 4 and 1. Their counts subtract feed in flight,
                    // from queue 1 for category 4 and queue 0 for category 1, the same sides
                    // dropFeed uses.
                    if ((itemDef1 = findItemDef(stack.id)).targetType == itemInfo2.category && itemDef1.category == 5 && (itemInfo2.category == 4 || itemInfo2.category == 1))
                    {
                        int left = stack.count;
                        if (itemInfo2.category == 4)
                            left -= pickupQueues[1].size();
                        else if (itemInfo2.category == 1)
                            left -= pickupQueues[0].size();
                        ItemOption option = new ItemOption((new StringBuffer()).append(itemDef1.name).append("(").append(left).append(")").toString(), new RoomActionCallback(this, stack, itemInfo2), itemDef1);
                        animalMenu.addElement(option);
                    }
                }

                for (int k1 = 0; k1 < warehouse.size(); k1++)
                {
                    ItemStack stack = (ItemStack) warehouse.elementAt(k1);
                    ItemDef itemDef = findItemDef(stack.id);
                    if (itemDef.category == 5)
                        continue;
                    if (itemDef.targetType == 0)
                        continue;
                    // Other items fit when targetType equals the animal's category, is 101, or is
                    // 100 for any category but 4; medicine (category 4) is shown only to a sick
                    // animal and category 6 only below full growth.
                    if (itemDef.targetType != itemInfo2.category && itemDef.targetType != 101 && (itemDef.targetType != 100 || itemInfo2.category == 4))
                        continue;
                    if (itemDef.category == 4 && !animal.buffFlags[0] && !animal.buffFlags[1])
                        continue;
                    if (itemDef.category == 6 && animal.growthPercent >= 100)
                        continue;
                    ItemOption menuItem = new ItemOption((new StringBuffer()).append(itemDef.name).append("(").append(stack.count).append(")").toString(), new UseItemCallback(this, itemDef, stack), itemDef);
                    animalMenu.addElement(menuItem);
                }

                if (farmId == GameMidlet.current.id)
                {
                    SellAnimalOption btn = new SellAnimalOption(Strings.textSell);
                    animalMenu.addElement(btn);
                }

                showMenu(animalMenu);
                break;
			}
            case 3: 
                showPenFeedMenu();
                break;

            case 4: 
                addMenuItems();
                break;

            case 5: 
				// Leaves harvest mode entirely: commands and camera back to normal, queue emptied,
				// every queued mark cleared, and the cursor handed back to updateCursor.
				super.backTarget = mainCommand;
                harvestMode = false;
				ScrollCamera.transitioning = false;
                careRound = false;
                harvestQueue.removeAllElements();
                for (int j = 0; j < plots.size(); j++)
				{
					UpgradeSlot slot = (UpgradeSlot) plots.elementAt(j);
					slot.queued = false;
				}
                selectedPlot = -1;
                pendingPlot = -1;
                isDragging = false;
                break;

            case 6: 
                showSeedMenu();
                break;

            case 7: 
                Vector entries;
				(entries = new Vector()).addElement(new Action(Strings.textBack, 20));
                MenuBuilder2.addCommonItems(entries);
                ListMenu.getInstance().show(entries, 0);
                break;

            // Ends the treat walk and restarts the next one from the first animal.
            case 8:
                healingMode = false;
                menuTarget = null;
                okTarget = null;
                super.backTarget = mainCommand;
                treatIndex = 0;
				ScrollCamera.transitioning = false;
                break;

            case 9:
                treatIndex++;
                onMenuSelected(10, -1);
                break;

            // Chooses the pen list by the overlay id at penCell (87 egg pens, otherwise milk pens)
            // and collects from each pen on that cell.
            case 10:
            {
                Vector pens = Board.overlay[penCell] == 87 ? eggPens : milkPens;
                for (int i = 0; i < pens.size(); i++)
                {
                    Bounds pen = (Bounds) pens.elementAt(i);
                    if (Board.tileIndexAt(pen.x, pen.y) == penCell)
                        onPenCollected(pens == eggPens ? 1 : 2, i, pens);
                }
                break;
            }

            case 20: close(); break; // Trở về, the farm menus' first choice: to the city

            // Both land payments ask the server and reload at once; lastAutoSaveTime is reset so
            // the five-minute reload does not follow right after.
            case 51: 
                Network.getInstance().requestBuyLand(farmId, 1);
                lastAutoSaveTime = System.currentTimeMillis();
                reloadFarm(farmId, true);
                break;

            case 52: 
                Network.getInstance().requestBuyLand(farmId, 2);
                lastAutoSaveTime = System.currentTimeMillis();
                reloadFarm(farmId, true);
                break;

            // Reached from confirmClear's dialog: the confirmed clear starts as a bare mode-0
            // action.
            case 53: 
                startAction((byte) 0, -1);
                Game.closeDialog();
                break;

            case 54: 
				this.goToFarmMap();
                break;
        }
    }

	public final void showAnimalTrade(ItemInfo info)
	{
		Game.showTradeDialog(info.prices[0], info.prices[1], new AnimalCoinCallback(info), new AnimalGoldCallback(info), null);
	}

    /**
     * Only offered on map 24 or 53; the dialog's id 54 leads to onCommand case 54.
     */
    public static void askGoToFarm()
    {
        if (Board.mapId == 24 || Board.mapId == 53)
        {
            Game.showDialog(Strings.textGoToFarm, 54, null);
        }
    }

    /**
     * Sends the request only when the warehouse holds the item; the result stays false either way.
     */
    public static boolean useItem(short itemId, int target)
    {
        if (ItemStack.find(warehouse, itemId) == null)
        {
            return false;
        }
        Network.getInstance().requestUseItem(farmId, target, itemId);
        return false;
    }

    /**
     * Lists feeds (category 5) whose targetType is the given type or 101, each shown with its
     * stack count.
     */
    public final void showFeedMenu(byte type)
    {
        Vector menuList = new Vector();
        for (int index = 0; index < warehouse.size(); index++)
        {
            ItemStack stack = (ItemStack) warehouse.elementAt(index);
            ItemDef def = findItemDef(stack.id);
            if (def.targetType != type && def.targetType != 101)
                continue;
            if (def.category != 5)
                continue;
            ItemOption option = new ItemOption((new StringBuffer()).append(def.name).append("(").append(stack.count).append(")").toString(), new FeedItemCallback(type, stack), def);
            menuList.addElement(option);
        }

        ListMenu.getInstance().show(menuList, 0);
    }

    private static void collectProduct(Animal animal)
    {
		Network.getInstance().requestCollect(farmId, animal.position);
	}		

    /**
     * Only the owner collects. Every animal of the pen's type with products has its count set to
     * zero; when its category matches the pen's, its products are requested and one product effect
     * (-50 for eggs, -51 for milk) is removed per animal.
     */
    public static void onPenCollected(int category, int penIndex, Vector pens) 
    { 
		if (GameMidlet.current.id != farmId) 
			return; 
		if (penIndex < 0 || penIndex >= pens.size()) 
			return;
			
		Bounds pen = (Bounds) pens.elementAt(penIndex); 
		for (int i = 0; i < animals.size(); i++) 
		{ 
			Animal animal = (Animal) animals.elementAt(i); 
			ItemInfo info = ItemDb.findAnimal(animal.plantType);
			
			if(animal.productCount > 0 && pen.value == animal.plantType)	
			{
				animal.productCount = 0;
				if (category == 1 && info.category == category)
				{
					collectProduct(animal);
					removeEffect(-50);
				}
				if (category == 2 && info.category == category)
				{
					collectProduct(animal);
					removeEffect(-51);
				}
			}
		}
	}


    /**
     * Removes the sold stack from stock, or else from extraItems, then reopens the list the player
     * sold from: the shop's storage tab on map 25, the warehouse elsewhere.
     */
    public final void onItemSold(int earned, int newCoins, short itemId)
    {
        GameMidlet.current.coins[0] = newCoins;
        ItemGridScreen.dirty = true;
		Game.showMessage((new StringBuffer()).append(Strings.textSoldPrefix).append(earned).append(Strings.textSoldSuffix).toString());
        ItemStack stack;
        if ((stack = ItemStack.find(stock, itemId)) == null)
        {
            ItemStack stack2 = ItemStack.find(extraItems, itemId); 
            extraItems.removeElement(stack2);
        }
        else
            stock.removeElement(stack);

        if (Game.currentScreen == ItemGridScreen.getInstance())
        {
            ItemGridScreen.getInstance().goBack();
            if (Board.mapId == 25)
            {
                showShop();
                ItemGridScreen.getInstance().moveTab(2);
            } 
            else
            {
                showWarehouse();
            }
        }
        Game.closeDialog();
    }
	
	/**
	 * The profit is worked out before coins[0] is updated: from 500 to 620 coins the pop-up shows
	 * 120. Its icon is the animal's current frame cut from its stage image, and the animal leaves
	 * both the farm list and the board.
	 */
	public static void onAnimalSold(int id, int newCoins)
	{
		Animal animal;
		if ((animal = findAnimal(id)) != null)
		{
			int profit = newCoins - GameMidlet.current.coins[0];
			Board.selectedEntity = null;
			Image iconAlt = ItemRegistry.get(ItemDb.findAnimal(animal.plantType).stageImages[animal.stage]).image;
			Game.showItemGain(profit, animal.x, animal.y - 7, MathUtil.crop(0, animal.frame * animal.height, iconAlt.getWidth(), animal.height, iconAlt), -1);
			animals.removeElement(animal);
			Board.animals.removeElement(animal);
		}
		// The grid is marked dirty and the coins set even when the animal is no longer in the
		// list.
		ItemGridScreen.dirty = true;
		GameMidlet.current.coins[0] = newCoins;
	}

    public final void confirmTyped(byte type, String message)
    {
        Game.showDialog(message, new TypedConfirmCallback(type));
    }
    
    // MARK: methods

    public final void goToFarmMap()
    {
        GuardDog.selected = -1;
        Cat.selected = -1;
        menuTarget = null;
        Navigator.getInstance().openPlace(25, 0);
    }

    /**
     * Linear search by id; returns null when no animal matches, and several callers use the result
     * without checking.
     */
    public static Animal findAnimal(int id)
    {
        for (int index = 0; index < animals.size(); index++)
        {
            Animal animal = (Animal) animals.elementAt(index);
            if (animal.id == id)
                return animal;
        }
        return null;
    }

    /**
     * spareRows and spareCols are the extra map columns loadFarm adds for the pasture and the
     * field; returnX and returnY, when not -1, place the farmer once on the next load.
     */
    public static byte mapTheme, spareRows, spareCols;
    public static boolean needsReload = false;
    private boolean mapDirty = true;
    public static int returnX = -1;
    public static int returnY = -1;
    /**
     * Counted down once a second in update; 0 means a running craft is ready. craftRecipe above 0
     * marks a craft in progress and adds the service tab to the craft menu.
     */
    public static int craftSecondsLeft;
    public static short craftRecipe = 0;
    public static int pendingCount;
    public static int cooldownTicks;


    /**
     * Owner only: Collect is listed with its count only while the silo holds products, and the
     * upgrade entry shows the busy label while an upgrade is still running.
     */
    public final void showSiloMenu()
    {
        if (GameMidlet.current.id != farmId) return;

		Vector siloMenu = new Vector();

        if (silo.readyCount > 0)
            siloMenu.addElement(new CollectOption((new StringBuffer()).append(Strings.textCollect).append("(").append(silo.readyCount).append(")").toString()));
        
        SiloUpgradeOption upgradeOption = new SiloUpgradeOption(silo.upgradeRemaining > 0 ? Strings.textSiloBusy : Strings.textUpgrade);
        siloMenu.addElement(upgradeOption);
        
        SiloInfoOption infoOption = new SiloInfoOption(Strings.textSiloInfo);
        siloMenu.addElement(infoOption);
        
        showMenu(siloMenu);
    }

    /**
     * Removes only the first effect on layer 8 with this kind, one per call.
     */
    private static void removeEffect(int effectKind)
    {
        for (int k = 0; k < Board.objects.size(); k++)
        {
            Effect fx = (Effect) Board.objects.elementAt(k);
            if (fx.layer == 8 && fx.kind == effectKind)
            {
                Board.objects.removeElement(fx);
                return;
            }
        }
    }
	
	/**
	 * Refreshes each recipe's stock from extraItems before listing it. While a craft is running
	 * the menu opens on the service tab, which shows the done label once craftSecondsLeft is 0 and
	 * the waiting label before.
	 */
	public final void showCraftMenu()
	{
		if (farmId != GameMidlet.current.id) return;
		
		Vector craftItems = new Vector();
		for (int i = 0; i < ItemDb.recipes.size(); i++)
		{
			Recipe craftItem = (Recipe) ItemDb.recipes.elementAt(i);
			ItemStack held = findExtraItem(craftItem.itemId);
			craftItem.stock = held == null ? 0 : held.count;
			CostRow entry = new CostRow(Strings.tabCraft, new ValidatedAction(craftItem), craftItem, i);
			craftItems.addElement(entry);
		}
		
		Vector caps = new Vector();
		if (craftRecipe > 0) 
		{
			caps.addElement(null);
			TimeLabel option = new TimeLabel(craftSecondsLeft == 0 ? Strings.cureLabel : Strings.textWaiting, this);
			caps.addElement(option);
		}
		ItemGridScreen.getInstance().reset();
		ItemGridScreen.getInstance().scrollListActive = true;
		if (craftRecipe > 0)
		{
			ItemGridScreen.getInstance().open(new String[] {Strings.tabCraft, Strings.tabService}, new Vector[] {craftItems, null}, caps);
			ItemGridScreen.getInstance().show();
			ItemGridScreen.getInstance().setTabMenu(new Action(Strings.textSend, 0, this), 1);
			
			ItemGridScreen.currentTab = 1;
			ItemGridScreen.getInstance().rebuildGrid();
			ItemGridScreen.getInstance().updateSelectedItem();
			return;
		}
		ItemGridScreen.getInstance().open(new String[] {Strings.tabCraft}, new Vector[] {craftItems}, null);
		ItemGridScreen.getInstance().show();
	}
	
    /**
     * Plays the silo's product frame at each of its offsets, shows the quantity with the coin icon
     * above the farmer, empties the silo and adds the quantity to extraItems by id.
     */
    public static void onSiloCollected(short index, short quantity)
    {
        for (int i = 0; i < silo.offsetsX.length; i++)
            Game.showProductGain(0, silo.x + silo.offsetsX[i], silo.y - 45 + silo.offsetsY[i], silo.productFrame);

        Game.showItemGain(quantity, GameMidlet.current.x, GameMidlet.current.y - GameMidlet.current.height, coinIcon, 10);
 
        silo.readyCount = 0;
        
        ItemStack stack; 
        if ((stack = findExtraItem(index)) != null)
            stack.count += quantity;
        else
        {
            ItemStack obtained = new ItemStack(); 
            obtained.id = index; 
            obtained.count = quantity; 
            extraItems.addElement(obtained); 
        }

        Game.closeDialog();
    }

    /**
     * Linear search by id; returns null when absent.
     */
    public static ItemStack findExtraItem(int itemId)
    {
        for (int k = 0; k < extraItems.size(); k++)
        {
            ItemStack stack = (ItemStack) extraItems.elementAt(k);
            if (stack.id == itemId)
                return stack;
        }
        return null;
    }
    
    public static ItemStack findStockItem(int itemId)
    {
        for (int l = 0; l < stock.size(); l++)
        {
            ItemStack stack = (ItemStack) stock.elementAt(l);
            if (stack.id == itemId)
                return stack;
        }
        return null;
    }

	public static void openShop()
	{
		getInstance().showShop();
	}

    // An item chosen in the bag or the warehouse: the farm sells it
    public static void useBagItem(int itemId, int count)
    {
        Network.getInstance().requestSell(itemId);
    }

    // asks before clearing a plot that still has a living crop
    static void confirmClear(FarmScreen farm, UpgradeSlot slot)
    {
        if (slot.cropId != -1 && slot.frame < 6)
        {
            Game.showDialog(Strings.textConfirmClear, 53, null);
            return;
        }
        farm.startAction((byte) 0, -1);
        Game.closeDialog();
    }

    /**
     * Returns the live vector, so changes made by callers show in this screen's menus.
     */
    static Vector getInventory()
    {
        return inventory;
    }
}
