/*
 * Shows a scrollable tile map with selectable pins as one shared screen. setData must run first.
 * It stores the tiles, the tile index array (34 per row) and the pins, sizes the view and scatters
 * clouds. update and paintMap read pins and mapData and cannot work without them. Each frame,
 * update eases the view through static scroll and target values, turns taps, drags and flings into
 * target changes, and steps the selection with keys; paintMap draws tiles, pins, labels and clouds
 * shifted by offset and scroll.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

public final class MapScreen extends GameScreen {
    // The back key of the map once a transition ends
    public Action returnTarget;
    // Placing an object: the map and cell it goes to, its facing, the cell to start from (-1: none)
    public static boolean editMode, placing;
    public Action centerButton, rightButton;
    public int selectedItem = -1;
    private int mapCode = -1, column, row, direction, savedColumn = -1, savedRow;
    private MapObject target;

    /**
     * These static accessors let other classes in the package read and set the private placement
     * fields.
     */
    public static int getMapCode(MapScreen s) {
        return s.mapCode;
    }

    public static void setMapCode(MapScreen s, int code) {
        s.mapCode = code;
    }

    public static void setColumn(MapScreen s, int column) {
        s.column = column;
    }

    public static void setRow(MapScreen s, int row) {
        s.row = row;
    }

    public static int getSavedColumn(MapScreen s) {
        return s.savedColumn;
    }

    public static int getSavedRow(MapScreen s) {
        return s.savedRow;
    }

    public static int getDirection(MapScreen s) {
        return s.direction;
    }

    public static MapObject getTarget(MapScreen s) {
        return s.target;
    }
	
	public static MapScreen instance;
	private FrameSprite tileMap;
	public FrameSprite arrowSprite;
	private byte[] mapData;
	private Vector pins;
	private byte mapWidth;
	private byte mapHeight;
	private byte tileSize  = 16;
	public int offsetX;
	public int offsetY;
	private static Image selectorImage;
	private static Image highlightImage;
	public int selectedIndex;
	private static int targetX;
	public static int scrollX;
	private static int velocityX;
	private static int accelX;
	private static int maxX;
	private static int targetY;
	public static int scrollY;
	private static int velocityY;
	private static int maxY;
	private static int accelY;
	public Action2 pendingAction;
	public static String tokenKey;
	private boolean dragActive;
	public static boolean demoMode = false;
	public static Image[] cloudImages = new Image[2];
	private static Vector clouds = new Vector();
	private static FrameSprite demoSprite;
	public Action rootAction;
	private Action selectAction;
	private int flingY;
	private int flingX;
	private int dragStartX;
	private int dragStartY;
	boolean moved = false;
	private int pressX;
	private int pressY;
	private long pressTime;
	private long frameCount;

	/**
	 * Created lazily on the first call; the constructor loads images, so that first call carries
	 * the loading cost.
	 */
	public static MapScreen getInstance() {
		if (instance == null) {
			instance = new MapScreen();
			return instance;
		}
		return instance;
	}

	/**
	 * The back key becomes rootAction, or null when Game.tutorialActive holds at the second test,
	 * which TutorialScreen.load may change. The final centerOnSelected needs pins already set by
	 * setData.
	 */
	public final void onEnter() {
		super.onEnter();
		if (!Session.ready) {
			Game.display.refresh();
		}
		if (Board.selectedCard != -1) {
			Game.display.refresh();
		}
		super.backTarget = rootAction;
		if (!Game.tutorialActive) {
			TutorialScreen.load();
		}
		if (Game.tutorialActive) {
			Game.tutorial = new TutorialScreen();
			Game.tutorial.nextIntro();
			super.backTarget = null;
		} else if (Game.popupCount > 0) {
			Network.getInstance().sendState(Game.activeState);
		}
		centerOnSelected();
	}
	/**
	 * Images are held in static fields, so each construction replaces them for every user of this
	 * class.
	 */
	public MapScreen() {
		ImageLoader.beginGroup(Strings.GROUP_MAP);
		arrowSprite = FrameSprite.load("up", 13 * BaseScreen.scale, 11 * BaseScreen.scale);
		cloudImages[0] = ImageLoader.loadImage("cloud0");
		cloudImages[1] = ImageLoader.loadImage("cloud1");
		ImageLoader.endGroup();
		ImageLoader.beginGroup(Strings.GROUP_SPRITES);
		selectorImage = ImageLoader.loadImage("sIc");
		highlightImage = ImageLoader.loadImage("b_p");
		ImageLoader.endGroup();
		rootAction = new Action(Strings.MAP_TITLE, 0);
		super.backTarget = rootAction;
	}

	/**
	 * Item 0 builds the list menu unless a tutorial is active, and the chat entry is added only
	 * when Game.layoutMode is 0. Item 1 shows the city map and drops the demo sprite.
	 */
	public final void onMenuItem(int item, int flags) {
		switch (item) {
		case 0:
			if (Game.tutorial == null || !TutorialScreen.active) {
				Vector items = new Vector();
				if (Game.layoutMode == 0) {
					items.addElement(CityMapScreen.getInstance().chatAction);
				}
				items.addElement(new Action(Strings.MENU_TRAVEL, 1));
				items.addElement(new Action(Strings.MENU_VISIT, 2));
				items.addElement(new Action(Strings.MENU_HOME, 3));
				items.addElement(new Action(Strings.MENU_SETTINGS, 4));
				items.addElement(new Action(Strings.MENU_HELP, 5));
				items.addElement(new Action(Strings.MENU_BACK, 6));
				ListMenu.getInstance().show(items, 0); 
				return;
			}
			return;
		case 1:
			CityMapScreen.getInstance().show();
			demoSprite = null;
			break;
		}
	}

	/**
	 * These ids match the Action numbers built in onMenuItem: 1 opens the selected pin's place, 3
	 * goes home, 4 opens a phone-number form, 5 navigates, 6 leaves, and 7 restarts the tutorial
	 * and clears the back key.
	 */
	public final void onMenuAction(int action, int value) {
		switch (action) {
		case 1:
			// Because this uses selectedIndex, the place opened is always the pin currently
			// highlighted.
			new SaveAction(new LocationOption(((MapPin) pins.elementAt(selectedIndex)).place)).execute();
			return;
		case 2:
			// the name of the friend whose house to visit; its OK (101) sends it, as in the house
			MapEditor.showInputPrompt();
			return;
		case 101:
			MapEditor.getInstance().onCommand(101, 0);
			return;
		case 3:
			CityMapScreen.getInstance().openHome();
			return;
		case 4:
			Form form = new Form(Strings.CHAT_TITLE);
			// Input is limited to 50 characters in phone-number mode. TextFormListener receives
			// both the OK command and the field.
			TextField field = new TextField(Strings.CHAT_LABEL, "", 50, TextField.PHONENUMBER);
			form.append(field);
			form.append(Strings.CHAT_HINT);
			Command cmd = new Command(Strings.OK, Command.OK, 1);
			form.addCommand(cmd);
			form.addCommand(new Command(Strings.CANCEL, Command.BACK, 1));
			form.setCommandListener(new TextFormListener(cmd, field));
			Display.getDisplay(GameMidlet.midlet).setCurrent(form);
			return;
		case 5:
			Navigator.getInstance().navigateTo((byte) 3, null);
			return;
		case 6:
			CityMapScreen.getInstance().leave();
			return;
		case 7:
			TutorialScreen.reset();
			Game.tutorial = new TutorialScreen();
			Game.tutorial.nextIntro();
			super.backTarget = null;
			return;
		}
	}

	// The soft keys (0) open the map's menu; its entries come back here
	public final void onCommand(int action, int value) {
		if (action == 0) {
			onMenuItem(0, value);
		} else {
			onMenuAction(action, value);
		}
	}

	/**
	 * Outside demo mode with a non-idle state, back returns to the city map and drops the demo
	 * sprite; in every other case it leaves the city map.
	 */
	public final void goBack() {
		if (!demoMode && Game.activeState != StateConstants.IDLE) {
			CityMapScreen.getInstance().show();
			demoSprite = null;
			return;
		}
		CityMapScreen.getInstance().leave();
	}

	/**
	 * Must be called before update and render. The width is fixed at 34 tiles and the height comes
	 * from the array length, so 680 bytes give 20 rows; a length not divisible by 34 leaves the
	 * partial last row out of the height. Selection resets to pin 0, so pins must not be empty. In
	 * layout mode 0 the OK key runs select.
	 */
	public final void setData(FrameSprite tiles, byte[] data, Vector pins, int size, Action select) {
		ItemRegistry.get((short) 839);
		tileSize = (byte) size;
		tileMap = tiles;
		mapData = data;
		this.pins = pins;
		mapWidth = 34;
		selectAction = select;
		if (Game.layoutMode == 0) {
			super.okTarget = selectAction;
		}
		mapHeight = (byte) (data.length / mapWidth);
		super.menuTarget = null;
		updateViewBounds();
		pendingAction = null;
		clouds.removeAllElements();
		// Seven clouds are spread across the map in tenths of its width, starting 50 px in. Each
		// sits at a random tenth of the map height plus 20, and its kind picks the cloud image and
		// adds to its drift speed.
		for (int i = 0; i < 7; ++i) {
			clouds.addElement(new Bounds(i * (mapWidth * tileSize) / 10 + 50, MathUtil.random(10) * (mapHeight * tileSize / 10) + 20, MathUtil.random(2)));
		}
		selectedIndex = 0;
		targetX = 0;
		scrollX = 0;
		scrollY = 0;
		targetY = 0;
		centerOnSelected();
		if (demoMode) {
			ImageLoader.beginGroup(Strings.GROUP_SPRITES);
			demoSprite = new FrameSprite(ImageLoader.loadImage("k"), 40 * BaseScreen.scale, 40 * BaseScreen.scale);
			ImageLoader.endGroup();
		}
	}

	public final void updateViewBounds() {
		// A map smaller than the screen is centred by a positive offset; a larger one gets offset
		// 0 and can scroll up to max. For example, 34 tiles of 16 px make 544 px, so a 240 px
		// screen gives maxX 304.
		offsetX = (Game.screenWidth  - mapWidth * tileSize ) / 2;
		offsetY = (Game.screenHeight - Game.barHeight - (mapHeight * tileSize)) / 2;
		if (offsetX < 0) {
			offsetX = 0;
		}
		if (offsetY < 0) {
			offsetY = 0;
		}
		maxX = mapWidth * tileSize  - Game.screenWidth;
		maxY = mapHeight * tileSize  - Game.screenHeight;
		// A map no larger than the screen cannot scroll on that axis, so scroll is pinned to 0.
		if (maxX < 0) {
			scrollX = 0;
			maxX = 0;
		}
		if (maxY < 0) {
			scrollY = 0;
			maxY = 0;
		}
	}

	/**
	 * Called once per frame from update. Flings move the view directly, then the view eases toward
	 * the target, then both are clamped and the clouds drift.
	 */
	public final void updateScrolling() {
		// A fling moves the view by a tenth of its value and decays by a tenth each frame; 200
		// moves 20 and becomes 180. It stops once its tenth truncates to 0. Past an edge it also
		// decays by a quarter and adds a twentieth.
		if (this.flingY != 0) {
			if (scrollY < 0 || scrollY > maxY) {
				this.flingY -= flingY / 4;
				scrollY += flingY / 20;
				if (this.flingY / 10 <= 1) {
					this.flingY = 0;
				}
			}
			targetY = scrollY += flingY / 10;
			this.flingY -= flingY / 10;
			if (this.flingY / 10 == 0) {
				this.flingY = 0;
			}
		}
		if (scrollY < 0) {
			targetY = 0;
			flingY = 0;
		} else if (scrollY > maxY) {
			targetY = maxY;
			flingY = 0;
		}
		if (flingX != 0) {
			if (scrollX < 0 || scrollX > maxX) {
				flingX -= flingX / 4;
				scrollX += flingX / 20;
				if (flingX / 10 <= 1) {
					flingX = 0;
				}
			}
			scrollX += flingX / 10;
			flingX -= flingX / 10;
			targetX = scrollX;
			if (flingX / 10 == 0) {
				flingX = 0;
			}
		}
		if (scrollX < 0) {
			targetX = 0;
			flingX = 0;
		} else if (scrollX > maxX) {
			targetX = maxX;
			flingX = 0;
		}
		// Easing adds four times the remaining gap to velocity, moves the view by velocity's
		// sixteenths and keeps the low four bits. Each step therefore covers about a quarter of
		// the gap: from 0 toward 100 it moves 25, then the 75 left gives 300, which moves 18 and
		// keeps 12.
		if (scrollY != targetY) {
			accelY = targetY - scrollY << 2;
			velocityY += accelY;
			scrollY += velocityY >> 4;
			velocityY &= 0xf;
		}
		if (scrollX != targetX) {
			accelX = targetX - scrollX << 2;
			velocityX += accelX;
			scrollX += velocityX >> 4;
			velocityX &= 0xf;
		}
		// This last clamp keeps both scroll and target inside 0..max even when easing or a fling
		// overshoots.
		if (targetY < 0 || scrollY < 0) {
			scrollY = 0;
			targetY = 0;
		}
		if (targetY > maxY || scrollY > maxY) {
			scrollY = maxY;
			targetY = maxY;
		}
		if (targetX < 0 || scrollX < 0) {
			scrollX = 0;
			targetX = 0;
		}
		if (targetX > maxX || scrollX > maxX) {
			scrollX = maxX ;
			targetX = maxX;
		}
		// Clouds drift left by their kind, plus one pixel on frames where frame mod 5 is 1. Past
		// the left edge a cloud reappears beyond the map's right side with a new height and kind.
		for (int i = 0; i < clouds.size(); ++i) {
			((Bounds) clouds.elementAt(i)).x -= ((Bounds) clouds.elementAt(i)).kind
					+ (Game.frame % 5 == 1 ? 1 : 0);
			if (((Bounds) clouds.elementAt(i)).x < -offsetX - 50) {
				((Bounds) clouds.elementAt(i)).x = offsetX + MathUtil.random(4) * 50 + mapWidth * tileSize ;
				((Bounds) clouds.elementAt(i)).y = MathUtil.random(10) * (mapHeight * tileSize / 10) + 10;
				((Bounds) clouds.elementAt(i)).kind = MathUtil.random(2);
			}
		}
	}

	/**
	 * Assigns fixed strings on other classes and loads the city map name through tokenKey.
	 */
	public static void initKeys() {
		FarmScreen.text = "e";
		ItemGridScreen.statusText = "f";
		TextConfig.label = "a";
		CityMapScreen.mapName = Game.loadText(MapScreen.tokenKey, -2);
	}

	/**
	 * Input is handled only when Game.hitTest accepts the whole-screen rectangle. A tap on a pin's
	 * box selects it and ends the frame. Holding drags the view. On release the view may fling,
	 * or, if the pointer barely moved, the code either runs selectAction or recentres on the tap.
	 * Keys step the selection only while pendingAction is null.
	 */
	public final void update() {
		++frameCount;
		// the view follows the chosen pin (or a drag)
		updateScrolling();
		if (Game.tutorial == null || !TutorialScreen.active) {
			super.update();
		}
		moved = false;
		if (Game.hitTest(0, 0, Game.screenWidth, Game.screenHeight)) {
			int deltaX = Game.getDragDeltaX();
			int deltaY = Game.getDragDeltaY();
			if (Game.tutorial == null && Game.pendingTap) {
				Game.pendingTap = false;
				for (int i = 0; i < pins.size(); ++i) {
					MapPin pin = (MapPin) pins.elementAt(i);
					// The hit box is 48 by 56 scaled pixels, centred on the pin's tile and ending
					// at the tile's top, in screen coordinates after offset and scroll.
					if (Game.hitTest(offsetX + pin.x * tileSize  + tileSize  / 2 - 24 * BaseScreen.scale - scrollX, offsetY + pin.y * tileSize  - 56 * BaseScreen.scale - scrollY, 48 * BaseScreen.scale, 56 * BaseScreen.scale)) {
						selectedIndex = i;
						return;
					}
				}
			}
			if (Game.pointerHeld) {
				// The pointer is sampled every third frame, giving the release a recent start
				// point and frame count for measuring fling speed.
				if (Game.frame % 3 == 0) {
					pressX = Game.pointerX;
					pressY = Game.pointerY;
					pressTime = frameCount;
				}
				flingY = 0;
				flingX = 0;
				// The first held frame records the scroll where the drag began, so the target
				// follows the total drag delta instead of adding it up again each frame.
				if (!dragActive) {
					dragActive = true;
					dragStartX = scrollX;
					dragStartY = scrollY;
				}
				targetY = dragStartY + deltaY;
				targetX = dragStartX + deltaX;
				clampView();
				// Scroll is set equal to target here, which bypasses easing so the map tracks the
				// pointer.
				scrollY = targetY;
				scrollX = targetX;
			}
			if (Game.pointerReleased) {
				int elapsed = (int) (frameCount - pressTime);
				int flingDistanceY = pressY - Game.pointerY;
				// A release within 10 frames of the last sample starts a fling of distance over
				// frames times ten; 60 px in 3 frames gives 200. No fling starts on an axis whose
				// target sits at or outside its range.
				if (elapsed < 10) {
					if (targetY >= 0 && targetY < maxY) {
						flingY = flingDistanceY / elapsed * 10;
					}
					int flingDistanceX = pressX - Game.pointerX;
					if (targetX >= 0 && targetX < maxX) {
						flingX = flingDistanceX / elapsed * 10;
					}
				}
				pressTime = -1L;
				// Clearing dragActive makes the next hold record a fresh start point.
				dragActive = false;
				// Movement under 10 px on both axes counts as a tap.
				if (MathUtil.abs(deltaX) < 10 && MathUtil.abs(deltaY) < 10) {
					MapPin pin = (MapPin) pins.elementAt(selectedIndex);
					if (Game.hitTest(offsetX + pin.x * tileSize + tileSize / 2 - 24 * BaseScreen.scale - scrollX,
							offsetY + pin.y * tileSize - 56 * BaseScreen.scale - scrollY, 48 * BaseScreen.scale, 56 * BaseScreen.scale)) {
						selectAction.execute();
						return;
					}
					// A tap away from the selected pin centres the view on the tapped point.
					targetX = Game.pointerX + scrollX  - Game.centerX;
					targetY = Game.pointerY + scrollY  - Game.centerY;
					clampView();
				}
			}
		}
		if (pendingAction == null) {
			// Keys 2 or 4 step back and keys 8 or 6 step forward through the pins, wrapping at
			// both ends. Setting moved triggers the recentring below.
			if (Game.isKeyPressed(2) || Game.isKeyPressed(4)) {
				--selectedIndex;
				if (selectedIndex < 0) {
					selectedIndex = pins.size() - 1;
				}
				moved = true;
			} else if (Game.isKeyPressed(8) || Game.isKeyPressed(6)) {
				++selectedIndex;
				if (selectedIndex >= pins.size()) {
					selectedIndex = 0;
				}
				moved = true;
			}
		} else if (Game.tutorial == null) {
			pendingAction.execute();
		}
		if (moved) {
			centerOnSelected();
		}
	}

	/**
	 * Puts the selected pin's tile corner at the screen centre; pin column 10 with 16 px tiles on
	 * a 240 px screen gives targetX 40. Only the target changes, and updateScrolling eases the
	 * view there.
	 */
	private void centerOnSelected() {
		MapPin pin;
		targetX = (pin = ((MapPin) pins.elementAt(selectedIndex))).x * tileSize  - Game.screenWidth / 2;
		targetY =  pin.y * tileSize  - Game.screenHeight / 2;
		clampView();
	}

	/**
	 * Only the target is clamped here; scroll is clamped later in updateScrolling.
	 */
	private static void clampView() {
		if (targetY < 0) {
			targetY = 0;
		}
		if (targetY > maxY) {
			targetY = maxY;
		}
		if (targetX < 0) {
			targetX = 0;
		}
		if (targetX > maxX) {
			targetX = maxX;
		}
	}

	/**
	 * The base screen's overlay is skipped while a tutorial is active.
	 */
	public final void render(Graphics graphics) {
		paintMap(graphics);
		if (Game.tutorial == null || !TutorialScreen.active) {
			super.render(graphics);
		}
	}

	public final void paintMap(Graphics graphics) {
		MainCanvas.paintWorld(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// From here on, drawing uses map coordinates: the screen offset minus the scroll.
		graphics.translate(offsetX, offsetY);
		graphics.translate(-MapScreen.scrollX, -MapScreen.scrollY);
		for (int i = 0; i < mapData.length; ++i) {
			int tileColumn;
			// Splitting the index into row and column and recombining them yields mapData[i]
			// again, since Java division and remainder satisfy that identity. Tile i goes to
			// column i mod mapWidth and row i div mapWidth.
			int tileRow = mapData[i] / tileMap.columns;
			tileColumn = mapData[i] % tileMap.columns;
			tileMap.drawFrame(tileRow * tileMap.columns + tileColumn, i % mapWidth  * tileSize , i / mapWidth  * tileSize , 0, Graphics.TOP | Graphics.LEFT, graphics);
		}
		MapPin pin;
		for (int i = 0; i < pins.size(); ++i) {
			pin = ((MapPin) pins.elementAt(i));
			// The selected pin gets the highlight image, with its item (or the demo frame matching
			// the pin index) 12 scaled pixels above. Other pins get the selector, raised by
			// bobFrame/3 (0 to 2 px) over a 9-frame cycle.
			if (i == selectedIndex) {
				graphics.drawImage(highlightImage, pin.x * tileSize  + tileSize  / 2, pin.y * tileSize , Graphics.HCENTER | Graphics.BOTTOM);
				if (demoMode) {
					demoSprite.drawFrame(i, pin.x * tileSize  + tileSize  / 2, pin.y * tileSize  - 12 * BaseScreen.scale, 0, Graphics.HCENTER | Graphics.BOTTOM, graphics);
				} else {
					ItemRegistry.drawItem(graphics, pin.item, pin.x * tileSize  + tileSize  / 2, pin.y * tileSize  - 12 * BaseScreen.scale, Graphics.HCENTER | Graphics.BOTTOM);
				}
			} else {
				graphics.drawImage(selectorImage, pin.x * tileSize  + tileSize  / 2, pin.y * tileSize  - pin.bobFrame / 3, Graphics.HCENTER | Graphics.BOTTOM);
				++pin.bobFrame;
				if (pin.bobFrame >= 9) {
					pin.bobFrame = 0;
				}
			}
		}
		for (int i = 0; i < pins.size(); ++i) {
			pin = (MapPin) pins.elementAt(i);
			// Labels are clamped into the visible area, so a pin off screen still shows its name
			// at the edge. The selected pin's label sits 70 scaled px up, the others 35.
			int labelX = pin.x * tileSize ;
			int labelY;
			if ((labelY = pin.y * tileSize ) < MapScreen.scrollY + 50) {
				labelY = MapScreen.scrollY + 50;
			}
			if (labelY > MapScreen.scrollY + Game.screenHeight - 20) {
				labelY = MapScreen.scrollY + Game.screenHeight - 20;
			}
			if (labelX < MapScreen.scrollX + 20) {
				labelX = MapScreen.scrollX + 20;
			}
			if (labelX > MapScreen.scrollX + Game.screenWidth - 47) {
				labelX = MapScreen.scrollX + Game.screenWidth - 47;
			}
			Game.font.drawText(graphics, pin.name, labelX + 10,
					labelY - (i == selectedIndex ? 70 * BaseScreen.scale : 35 * BaseScreen.scale) - pin.bobFrame / 3, 2);
		}
		// Only clouds within 30 px horizontally and 20 px vertically of the view are drawn.
		for (int i = 0; i < clouds.size(); ++i) {
			Bounds cell;
			if ((cell = ((Bounds) clouds.elementAt(i))).x > MapScreen.scrollX - 30 && cell.x < MapScreen.scrollX + 30 + Game.screenWidth
					&& cell.y > MapScreen.scrollY - 20 && cell.y < MapScreen.scrollY + 20 + Game.screenHeight) {
				graphics.drawImage(cloudImages[cell.kind], cell.x, cell.y, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		MainCanvas.paintWorld(graphics);
	}
}
