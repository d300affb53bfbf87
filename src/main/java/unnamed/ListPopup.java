/*
 * A modal list chooser. show() loads a vector of Actions, one enabled flag per row, an avatar, a
 * title and a wrapped message, then makes itself the active screen. Each frame, tick() turns key
 * presses and pointer drags into a selection and a target scroll. update() runs the fling momentum
 * and eases drawScroll toward scroll, so paint() draws a smooth offset. Picking a row by OK, a
 * quick tap or a still release goes through selectItem(), which closes the popup and runs that
 * row's Action. One shared instance is reused, so each show() resets the selection and scroll.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.Game;

public final class ListPopup extends Popup {
  /**
   * Shared instance, created on the first getInstance call.
   */
  private static ListPopup instance;
  private int avatarId;
  private Vector items;
  /**
   * Largest scroll in pixels: the total row height minus the visible list height less its 20-scale
   * padding, floored at 0.
   */
  private int maxScroll;
  /**
   * Scroll at the start of the current drag step; each held frame adds half the pointer step to
   * it.
   */
  private int dragStartScroll;
  private int popupX;
  private int popupY;
  private int popupWidth;
  private int popupHeight;
  private int listX;
  private int listY;
  private int listWidth;
  private int listHeight;
  private int itemHeight;
  private int selected;
  /**
   * Border frames for the list box: 0, 2, 5 and 7 are the corners, 1 and 6 the top and bottom
   * edges, 3 and 4 the sides.
   */
  public static FrameSprite tileImage;
  private String title;
  private String[] lines;
  /**
   * Indexed by selected in selectItem, so it needs an entry for every element of items.
   */
  private boolean[] enabled;
  private boolean wasFlinging;
  /**
   * Pointer y, and below it the frame, sampled every second held frame so a release measures only
   * the last short stretch of motion.
   */
  private int flingStartY;
  /**
   * Frames left before a quick tap commits; update() counts it down.
   */
  private int closeTimer;
  private boolean dragging;
  private long pressTime;
  private long flingStartFrame;
  private long frameTime;
  private int prevPointerY;
  private int velocity;
  /**
   * Target offset set by input; drawScroll is the offset actually drawn, which may run past
   * 0..maxScroll during overscroll and then eases back.
   */
  private int scroll;
  private int drawScroll;
  /**
   * Carries the low four bits of each spring step between frames, so slow easing still advances.
   */
  private int scrollAccel;
  private int springForce;

  public ListPopup() {
    this.items = new Vector();
    this.dragStartScroll = 0;
    this.dragging = false;
    this.wasFlinging = false;
    // At scale 1 the popup is 200x190 and centred; the list is 120 wide, 12 from the popup's right
    // edge (x = 68), and shows three 30-pixel rows plus 20 of padding (height 110).
    this.popupWidth = BaseScreen.scale * 200;
    this.popupHeight = BaseScreen.scale * 190;
    this.popupX = (Game.screenWidth - this.popupWidth) / 2;
    this.popupY = (Game.screenHeight - this.popupHeight) / 2;
    this.listY = BaseScreen.scale * 70;
    this.listWidth = BaseScreen.scale * 120;
    this.listX = this.popupWidth - this.listWidth - BaseScreen.scale * 12;
    this.itemHeight = BaseScreen.scale * 30;
    this.listHeight = this.itemHeight * 3 + BaseScreen.scale * 20;
    // Command ids 0 and 1 come back through onNavigate.
    this.okTarget = new Action(Strings.okLabel, 0, this);
    this.backTarget = new Action(Strings.closeLabel, 1, this);
  }

  public static ListPopup getInstance() {
    if(instance == null)
      return instance = new ListPopup();
    else
      return instance;
  }

  /**
   * 0 (OK) commits the highlighted row; 1 (close) clears the active screen without running
   * anything.
   */
  public void onNavigate(int cmd) {
    switch(cmd) {
    case 0:
      this.selectItem();
      break;
    case 1:
      Game.activeScreen = null;
    }

  }

  public void show(Vector items, int avatarId, String title, String msg, boolean[] enabled) {
    this.items = items;
    this.enabled = enabled;
    this.avatarId = avatarId;
    this.selected = 0;
    this.scroll = this.drawScroll = 0;
    // At scale 1, six rows give 6*30 - (110 - 20) = 90 pixels of scroll; three or fewer give zero
    // or less, which is clamped to 0.
    this.maxScroll = items.size() * this.itemHeight - (this.listHeight - 20 * BaseScreen.scale);
    if(this.maxScroll < 0)
      this.maxScroll = 0;

    this.title = title;
    this.lines = Game.font.wrapText(msg, this.popupWidth - 50 * BaseScreen.scale);
    Game.activeScreen = this;
  }

  public void update() {
    // A tap sets closeTimer to 5, so the row commits five update calls later, after the highlight
    // has been shown.
    if(closeTimer > 0) {
      --closeTimer;
      if(closeTimer == 0)
        selectItem();
    }
    if(this.velocity != 0) {
      // Past either end the fling is damped hard: a quarter of the velocity is lost and the offset
      // moves by velocity/20 instead of /10.
      if(this.drawScroll < 0 || this.drawScroll > this.maxScroll) {
        this.velocity -= this.velocity / 4;
        this.drawScroll += this.velocity / 20;
        if(this.velocity / 10 <= 1)
          this.velocity = 0;
      }
      if(this.drawScroll < 0) {
        // Overscroll is capped at half the list height; reaching the cap stops the fling and sets
        // the target back to the nearest end.
        if(this.drawScroll < -this.listHeight / 2) {
          this.drawScroll = -this.listHeight / 2;
          this.scroll = 0;
          this.velocity = 0;
        }
      } else if(this.drawScroll > this.maxScroll) {
        if(this.drawScroll > this.maxScroll + this.listHeight / 2) {
          this.drawScroll = this.maxScroll + this.listHeight / 2;
          this.scroll = this.maxScroll;
          this.velocity = 0;
        }
      } else {
        this.drawScroll += this.velocity / 10;
      }
      // scroll follows drawScroll while flinging, so the easing below does nothing until the fling
      // stops.
      this.scroll = this.drawScroll;
      // Velocity loses a tenth each frame and is zeroed once its magnitude is under 10, because
      // with integer division v/10 is 0 there and the velocity would never reach zero.
      this.velocity -= this.velocity / 10;
      if(this.velocity / 10 == 0)
        this.velocity = 0;
    } else if(this.drawScroll < 0) {
      this.scroll = 0;
    } else if(this.drawScroll > this.maxScroll) {
      this.scroll = this.maxScroll;
    }
    // ease the drawn offset toward the target scroll
    if(this.drawScroll != this.scroll) {
      // Example: scroll 100 and drawScroll 60 give a force of 40<<2 = 160; with scrollAccel 0 the
      // offset moves 160>>4 = 10 and 160 & 15 = 0 carries over.
      this.springForce = this.scroll - this.drawScroll << 2;
      this.scrollAccel += this.springForce;
      this.drawScroll += this.scrollAccel >> 4;
      this.scrollAccel &= 0xf;
    }
  }

  public void tick() {
    super.tick();
    ++this.frameTime;
    boolean keyScrolled = false;
    // Keys 2 and 8 move the highlight up and down with wraparound: up from row 0 goes to the last
    // row, down from the last goes to row 0.
    if(Game.isKeyPressed(2)) {
      --this.selected;
      if(this.selected < 0)
        this.selected = this.items.size() - 1;

      keyScrolled = true;
    } else if(Game.isKeyPressed(8)) {
      ++this.selected;
      if(this.selected >= this.items.size())
        this.selected = 0;

      keyScrolled = true;
    }

    if(Game.touchPending) {
      this.prevPointerY = Game.pressY;
      this.wasFlinging = false;
      // Only presses inside the list rectangle are consumed and start a drag; other presses are
      // left pending.
      if(Game.hitTest(this.popupX + this.listX, this.popupY + this.listY, this.listWidth, this.listHeight)) {
        // A press during a fling stops it, because the held branch zeroes velocity; wasFlinging
        // keeps that press from showing the highlight again.
        if(this.velocity != 0)
          this.wasFlinging = true;

        Game.touchPending = false;
        this.dragStartScroll = this.scroll;
        this.pressTime = this.frameTime;
        this.dragging = true;
      }
    }
    if(this.dragging) {
      // Pointer movement since the previous frame, positive when moving up.
      int dy = this.prevPointerY - Game.pointerY;
      this.prevPointerY = Game.pointerY;
      long total = this.frameTime - this.pressTime;
      if(Game.pointerHeld) {
        if(this.frameTime % 2L == 0L) {
          this.flingStartY = Game.pointerY;
          this.flingStartFrame = this.frameTime;
        }
        this.velocity = 0;
        // A slow pointer retargets the highlight to the row under it. Example: scroll 40 and a
        // pointer 25 pixels below the first row's top give row (40+25)/30 = 2.
        if(Math.abs(dy) < 10 * BaseScreen.scale) {
          int itemTop = this.popupY + this.listY + 10 * BaseScreen.scale;
          int index = (this.scroll + Game.pointerY - itemTop) / this.itemHeight;
          if(index >= 0 && index < this.items.size())
            this.selected = index;

        }
        // A drag of 10 scaled pixels or more from the press hides the highlight; a hold of 4 to 7
        // frames without such a drag shows it again, unless the press interrupted a fling.
        if(MathUtil.abs(Game.getDragDeltaY()) >= 10 * BaseScreen.scale) {
          this.highlightHidden = true;
        } else if(total > 3L && total < 8L) {
          int itemTop = this.popupY + this.listY + 10 * BaseScreen.scale;
          int index = (this.scroll + Game.pointerY - itemTop) / this.itemHeight;
          if(index >= 0 && index < this.items.size() && !this.wasFlinging)
            this.highlightHidden = false;

        }
        // drawScroll is set directly, so dragging has no easing lag.
        if((this.scroll >= 0 && this.scroll <= this.maxScroll))
          this.scroll = this.dragStartScroll + dy / 2;
        else
          this.scroll = this.dragStartScroll + dy / 2;
        this.dragStartScroll = this.scroll;
        this.drawScroll = this.scroll;
      }
      if(Game.pointerReleased &&
        Game.hitTest(this.popupX, this.popupY, this.popupWidth, this.popupHeight)) {
        this.wasFlinging = false;
        // A fling starts only for a move of more than 40 pixels within fewer than 10 frames, with
        // scroll strictly inside 0..maxScroll. Example: 60 pixels over 2 frames gives velocity
        // 60/2*10 = 300, which update() applies as 30 pixels on the first frame.
        int duration = (int)(this.frameTime - this.flingStartFrame);
        int dist = this.flingStartY - Game.pointerY;
        if(MathUtil.abs(dist) > 40 && duration < 10 && this.scroll > 0 && this.scroll < this.maxScroll) {
          this.velocity = dist / duration * 10;
        }

        this.flingStartFrame = -1L;
        // A release that barely moved is a tap: within 4 frames of the press it arms the 5-frame
        // closeTimer, and a longer hold selects at once unless a drag hid the highlight.
        if(Math.abs(dy) < 10 * BaseScreen.scale)
          if(total <= 4L) {
            this.highlightHidden = false;
            this.closeTimer = 5;
          } else if(!this.highlightHidden) {
            this.selectItem();
          }

        this.dragging = false;
        Game.pointerReleased = false;
      }
    } else if(Game.pointerReleased &&
      !Game.hitTest(this.popupX, this.popupY, this.popupWidth, this.popupHeight)) {
      Game.pointerReleased = false;
      Game.activeScreen = null;
    }
    if(keyScrolled) {
      // Keys centre the selected row: at scale 1, row 4 targets 4*30 - 55 + 15 = 80, then the
      // value is clamped to 0..maxScroll.
      this.scroll = this.selected * this.itemHeight - this.listHeight / 2 + this.itemHeight / 2;
      if(this.scroll > this.maxScroll)
        this.scroll = this.maxScroll;
      else if(this.scroll < 0)
        this.scroll = 0;
    }
  }

  /**
   * Disabled rows only clear the active screen, and enabled ones call Game.closeMenu; in both
   * cases the row's action runs after the popup is closed.
   */
  private void selectItem() {
    if(!this.enabled[this.selected])
      Game.activeScreen = null;
    else
      Game.closeMenu();
    ((Action)this.items.elementAt(this.selected)).execute();
  }

  public void paint(Graphics g) {
    Game.ui.drawPanel(g, this.popupX, this.popupY, this.popupWidth, this.popupHeight);
    g.translate(this.popupX, this.popupY);
    g.setColor(695195);
    g.fillRect(12 * BaseScreen.scale, 12 * BaseScreen.scale, this.popupWidth - 24 * BaseScreen.scale, 50 * BaseScreen.scale);
    g.setColor(12648440);
    g.fillRect(15 * BaseScreen.scale, 15 * BaseScreen.scale, this.popupWidth - 30 * BaseScreen.scale, 44 * BaseScreen.scale);
    for(int i = 0; i < this.lines.length; ++i)
      Game.font.drawText(g, this.lines[i], 20 * BaseScreen.scale, 12 * BaseScreen.scale + 25 * BaseScreen.scale - this.lines.length * BaseScreen.lineSpacing / 2 + i * BaseScreen.lineSpacing, 0);

    // The title and the avatar found by avatarId are centred in the space to the left of the list.
    Avatar p = Board.findAvatarById(this.avatarId);
    Game.bigFont.drawText(g, this.title, this.listX / 2, this.listY + this.listHeight / 2 - BaseScreen.lineHeightBase - 20 * BaseScreen.scale, 2);
    p.paintAt(g, this.listX / 2, this.listY + this.listHeight / 2 + p.height, true);
    int x = this.listX;
    int y = this.listY;
    int width = this.listWidth;
    int height = this.listHeight;
    FrameSprite image = ListPopup.tileImage;
    image.draw(0, x, y, 0, g);
    image.draw(2, x + width - image.frameWidth, y, 0, g);
    image.draw(5, x, y + height - image.frameHeight, 0, g);
    image.draw(7, x + width - image.frameWidth, y + height - image.frameHeight, 0, g);
    // Edges are tiled in whole frames, and then one more tile is drawn flush against each far
    // corner to cover any leftover gap. With width 120 and 20-pixel frames, tiles go at x 20 to
    // 80, and the extra tile at 80 lands on the last of them.
    for(int i = 0; i < (width - (image.frameWidth << 1)) / image.frameWidth; ++i) {
      image.draw(1, x + (i + 1) * image.frameWidth, y, 0, g);
      image.draw(6, x + (i + 1) * image.frameWidth, y + height - image.frameHeight, 0, g);
    }
    image.draw(1, x + width - (image.frameWidth << 1), y, 0, g);
    image.draw(6, x + width - (image.frameWidth << 1), y + height - image.frameHeight, 0, g);
    for(int i = 0; i < (height - (image.frameHeight << 1)) / image.frameHeight; ++i) {
      image.draw(3, x, y + (i + 1) * image.frameHeight, 0, g);
      image.draw(4, x + width - image.frameWidth, y + (i + 1) * image.frameHeight, 0, g);
    }
    image.draw(3, x, y + height - (image.frameHeight << 1), 0, g);
    image.draw(4, x + width - image.frameWidth, y + height - (image.frameHeight << 1), 0, g);
    g.setColor(4441283);
    g.fillRect(x + image.frameWidth, y + image.frameHeight, width - (image.frameWidth << 1), height - (image.frameHeight << 1));
    // Clips to the list, then shifts by -drawScroll so rows are laid out at fixed positions 10 +
    // i*itemHeight.
    g.translate(this.listX, this.listY);
    g.setClip(0, 0, this.listWidth, this.listHeight);
    g.translate(0, -this.drawScroll);
    for(int i = 0; i < this.items.size(); ++i) {
      Action item = (Action)this.items.elementAt(i);
      // highlightHidden suppresses the selection bar, for example during drags.
      if(i == this.selected && !this.highlightHidden) {
        g.setColor(10543802);
        g.fillRect(4 * BaseScreen.scale, 10 * BaseScreen.scale + i * this.itemHeight, this.listWidth - 8 * BaseScreen.scale, this.itemHeight);
      }

      Game.bigFont.drawText(g, item.label, 10 * BaseScreen.scale, 10 * BaseScreen.scale + i * this.itemHeight + this.itemHeight / 2 - BaseScreen.lineHeightBase / 2, 0);
    }
    super.paint(g);
  }

  static {
    try {
      // Frames are 20 scaled pixels square; a failed load is only printed, leaving tileImage null.
      tileImage = new FrameSprite(Image.createImage(Strings.getBasePath() + "/race/popup/tile0.png"), 20 * BaseScreen.scale, 20 * BaseScreen.scale);
    } catch(IOException e) {
      e.printStackTrace();
    }
  }
}
