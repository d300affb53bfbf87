/*
 * Runs an abstract table-room screen: it keeps static room state (room and table ids, stake,
 * owner, the players Vector and their seats) and turns menu and soft-key choices into network
 * requests. Players live in a Vector of at least maxPlayers Avatars where level holds the player
 * id and -1 marks an empty seat, and autoFollow serves as the ready flag. initRoom must run before
 * anything that walks players. computeSeats then maps each index to one of four screen anchors
 * with the local player at the bottom, and layoutPlayers moves the avatars there. Action codes
 * built by the constructor and the menus come back through handleCommand and handleMenuAction.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

public abstract class WorldScreen extends GameScreen implements unnamed.Drawable {

  /**
   * True while a round is played; outside it onTick scrolls the camera, owner and ready badges are
   * drawn, and paintBoard draws the lobby instead of the in-game overlay.
   */
  public static boolean inGame;
	/**
	 * Set after a round ends; like inGame it makes layout changes re-run layoutPlayers, and it
	 * stops non-owners from getting the wait key.
	 */
	public static boolean finished;
  // The room (game) and the table the player sits at: every packet's [room][table]
  public static byte roomId, tableId;

  /**
   * Player id of the table owner, compared with avatar levels to give the owner the start key and
   * the owner badge.
   */
  public static int ownerId;
  /**
   * Four screen anchors in the order top, left, bottom, right; seatOrder values index into it.
   */
  public static Bounds[] slots;

  // Tien Len: the id of the player whose turn it is
  public int turnId;
  public int selectedIndex;
  // The gem duel: the id of the player whose move it is
  public int moverId = -1;
	
  private static Action ownerState;
	
  /**
   * Emptied whenever resetRoom leaves the room.
   */
  private static Vector pendingMessages = new Vector();
  /**
   * Every loop reads indexes 0 to maxPlayers-1, so the Vector given to initRoom must hold at least
   * maxPlayers Avatars.
   */
  public static Vector players;
  public static int maxPlayers = 4;
	
  public static Vector pendingPlayers = new Vector();
  public static Vector history = new Vector();

  // Tien Len: the distance between two cards of the hand
  public int cardStep = 10;
  public static Image background;
  // The seconds a turn lasts
  public static int turnSeconds;
  /**
   * Ticks the OK key stays hidden after this player marks ready; set to 100 by toggleReady and
   * counted down once per onTick.
   */
  public static int cooldown;
  public static int cardWidth;
  public static int cardHeight;
	
  /**
   * Last screen entered; the static helpers such as resetState and startRound act on it.
   */
  public static WorldScreen instance;
  /**
   * While set, requestExit leaves without the confirm dialog.
   */
  public static boolean busy;
  // The table's stake, and the local player's index in players
  private static int stake;
  /**
   * Set by initRoom to the entry whose level matches the local player's id; computeSeats starts
   * its seat rotation here.
   */
  public static byte localSlot;
	
  /**
   * Both this and elapsedTime are cleared by onReset.
   */
  public static long startTime;
  public static long elapsedTime;
  private static Action idleState;
  /**
   * Maps each players index to a slots index; rebuilt by computeSeats.
   */
  public static int[] seatOrder = new int[4];
	
  public static Action actionState;
  public static Action shopState;
  private static Action waitState;
  public static Action menuState;
  /**
   * Ready icon at 0 and owner icon at 1, loaded once by initRoom.
   */
  private static Image[] icons;
  /**
   * Screen-wide bubble for messages aimed at no player; onTick drops it once it is done.
   */
  private static Bubble notice;

  // Where addChatMessage puts each chat bubble (an Avatar holding the point): updateMovement would move it over the
  // head of its avatar, above the screen for the top seat
  private static final java.util.Hashtable chatAt = new java.util.Hashtable();

	
  /**
   * Makes this the current screen before the base entry logic runs and becomes the static instance
   * afterwards.
   */
  public void onEnter() {
    Game.currentScreen = this;
    super.onEnter();
    instance = this;
  }
	
  /**
   * Lays out the anchors first, then builds the soft-key Actions; their codes 0 to 6 are the cases
   * handleCommand dispatches on.
   */
  public WorldScreen() {
    layoutSlots();
    idleState = new Action(Strings.idle, 0);
    new Action(Strings.lobbyMenu, 1);
    ownerState = new Action(Strings.start, 2);
    shopState = new Action(Strings.shop, 3);
    actionState = new Action(Strings.actions, 4);
    waitState = new Action(Strings.wait, 5);
    menuState = new Action(Strings.menu, 6);

  }
	
  public void layoutSlots() {
    // Default anchors; the bottom one sits 28 pixels above the screen's bottom edge.
    slots = new Bounds[] {new Bounds(Game.centerX, 30 + 23 * BaseScreen.scale, 2), new Bounds(13 * BaseScreen.scale, Game.bottomY - 20, 0), new Bounds(Game.centerX, Game.screenHeight - 28, 2), new Bounds(Game.screenWidth - 13 * BaseScreen.scale, Game.bottomY - 20, 1)};

    // Narrow screens get small cards and lift the bottom anchor above the soft-key bar instead.
    if(Game.screenWidth < 200) {

      cardWidth = 26;
      cardHeight = 32;

      slots = new Bounds[4];
      slots[0] = new Bounds(Game.centerX, 30 + 23 * BaseScreen.scale, 2);
      slots[1] = new Bounds(13 * BaseScreen.scale, Game.bottomY - 20, 0);
      slots[2] = new Bounds(Game.centerX, Game.screenHeight - Game.barHeight - 5, 2);
      slots[3] = new Bounds(Game.screenWidth - 13 * BaseScreen.scale, Game.bottomY - 20, 1);

    } else {
			
      cardWidth = 54;
      cardHeight = 72;

    }

    // Scale 2 overrides both branches, so the large card size wins on any width.
    if (BaseScreen.scale == 2) {

      cardWidth = 144;
      cardHeight = 194;

    }
		
    // Avatars are only moved to the new anchors during or after a round.
    if(inGame || finished) {
			
      layoutPlayers();
			
		}
		
    GameScreen.pendingScreen = null;
		
	}
	
  /**
   * Leaves the room locally: drops queued messages, recentres the camera and closes the session.
   */
  private static void resetRoom() {

    pendingMessages.removeAllElements();
    centerCamera();

    Session.getInstance().close();

	}
	
  public final void showMessage(String text) {

    super.backTarget = null;
    okTarget = null;
    showBubble(text, 50, -1);

	}
	
  /**
   * Flips the local player's ready flag on the server. State 1 blocks the toggle, and when the
   * city map is loaded a stake above stats[3] opens the shop instead of readying.
   */
  protected void toggleReady() {

    if (findPlayer(GameMidlet.current.id).state == 1) {

		  return;

		}

    if (CityMapScreen.mapLoaded && stake > GameMidlet.current.stats[3]) {

      Shop.getInstance().open();
      return;
      
    }

    // The new value is the inverse of the flag held at localSlot; becoming ready also starts the
    // 100-tick cooldown.
    boolean ready = !((Avatar)players.elementAt(localSlot)).autoFollow;

    if (ready) {

  		cooldown = 100;

    }

    // Puts the menu Action on the OK key until updateMenuState replaces it.
    resetState();

    Game.clearInput();

    Network2.getInstance().sendReady(ready);
			
	}

	public static void resetState() {
			
    instance.okTarget = menuState;
    instance.menuTarget = null;

	}
	
  protected void playSelected() {	
			
	}
	
    /**
     * Asks the server to start the round with table packet 20. It needs at least one other seated
     * player with the ready flag and no other seated player without it; the local player and empty
     * seats are skipped. Example: the local player plus two ready players gives aiCount 2 and
     * humanCount 0, so the packet is sent; one unready player makes humanCount 1 and shows
     * noOpponents instead.
     */
    private static void startRound() {

        if (inGame) {
			
            return;
			
        }

        if (CityMapScreen.mapLoaded && stake > GameMidlet.current.stats[3]) {
      
            Shop.getInstance().open();
            return;
            
        }

        int aiCount = 0;
        int humanCount = 0;
		
        for (int i = 0; i < maxPlayers; ++i) {

            Avatar player = (Avatar)players.elementAt(i);

            if (player.level != GameMidlet.current.id  && player.level != -1) {

                if (player.autoFollow) {

                    aiCount++;

                } else {

                    humanCount++;

                }

            }

        }

        if (aiCount == 0 || humanCount > 0) {

            Game.showMessage(Strings.noOpponents);
            return;

        }

        // In the lobby the OK key goes back to the menu instead of clearing input.
        if (instance != Lobby.instance) {
            Game.clearInput();
        } else {
            instance.okTarget = menuState;
            instance.menuTarget = null;
        }

        Session.getInstance().close();

        Network2 network = Network2.getInstance();

        // An IOException while opening the packet is ignored and saveAndClose still runs.
        try {
            network.openTablePacket((byte)20);
        } catch (IOException e) {
        }

        network.saveAndClose();

	}
	
    /**
     * Dispatches list-menu choices by Action code; value carries the players index for codes 13
     * and 14 and the list index for 15.
     */
    public final void handleMenuAction(int command, int value) {
		
        switch (command) {

            case 5:

                requestExit();
                break;

            case 1:

                Vector items = new Vector();

                Action stakeAction = new Action(Strings.stakeLabel, 10);
                Action difficulty = new Action(Strings.difficulty, 11);
                Action changeName = new Action(Strings.changeName, 12);

                items.addElement(stakeAction);

                // The difficulty item appears only on map 61.
                if (Board.mapId == 61) {

                    items.addElement(difficulty);

                }

                items.addElement(changeName);

                ListMenu.getInstance().show(items, 0);

                break;

            case 13:

                // The index comes from showPlayerMenu; the server is sent the avatar's level,
                // which is its player id.
                if (value < players.size()) {

                    Avatar target = (Avatar)players.elementAt(value);
                    CityMapScreen.getInstance();
                    Network2.getInstance().sendOwner(target.level);

                }

                break;

            case 2:

                showKickMenu();

                break;

            case 3:

                showPlayerMenu();
                break;
					
            case 4:

                Network.getInstance().show(instance);

                break;
				
            case 14:

                // The index arrives with the Action from showKickMenu and is checked at both ends
                // before use.
                if (value >= 0 && value < players.size()) {

                    Avatar t = (Avatar)players.elementAt(value);

                    Network2.getInstance().sendKick(t.level);

                }

                break;

            case 15:

                // Difficulty list indexes 0 to 2 go out as 2 to 4; picking the third entry sends
                // 4.
                Network2.getInstance().sendDifficulty(value + 2);
                break;
					
            case 10:

                // Codes 100 and 101 come back into handleCommand, which reads the text field.
                Game.textField.open(Strings.stakePrompt, 100, 1);

                break;

            case 11:

                showDifficulty();

                break;

            case 12:

                Game.textField.open(Strings.changeName, 101, 3);

                break;

            default:

                break;
				
		}
		
	}
	
    /**
     * Returns the timers and round flags to the lobby state; onNavigate calls it before leaving
     * the table.
     */
    protected void onReset() {

        elapsedTime = 0;
        startTime = 0;

        inGame = false;
        finished = false;
        busy = false;

	}
	
    /**
     * Scrolls so the centre of the board sits at the centre of the screen, setting current and
     * target together so the camera does not glide. Example: 10 rows of 16-pixel tiles at scale 1
     * on a 120-pixel screen give scrollY (160 - 120) / 2 = 20; a board smaller than the screen
     * gives a negative offset.
     */
    private static void centerCamera() {
		
        ScrollCamera.getInstance().scrollY = ScrollCamera.getInstance().targetY = (
                Board.rows * Board.tileSize * BaseScreen.scale - Game.screenHeight) / 2;

        ScrollCamera.getInstance().scrollX = ScrollCamera.getInstance().targetX = (
                Board.mapWidth * Board.tileSize * BaseScreen.scale - Game.screenWidth) / 2;
			
	}
	
	/**
	 * Replaces the Avatar at one index, then rebuilds the seats and moves every seated avatar to
	 * its anchor.
	 */
	public final void setPlayerSlot(int slot, Avatar player) {

        players.setElementAt(player, slot);

        computeSeats();

        layoutPlayers();

	}

  public void backToTable() {

    centerCamera();
    Session.getInstance().close();

	}
	
  /**
   * While a dialog is open only the soft keys are refreshed and the base render is skipped.
   */
  public void onRender() {

    if(Game.dialog != null) {

      Game.ui.update(super.backTarget, okTarget, menuTarget);
      return;

    }

    super.onRender();

	}
	
  /**
   * Runs once per frame: counts the cooldown down, scrolls the camera outside rounds, moves seated
   * avatars and drops a finished notice.
   */
  public void onTick() {

    if(cooldown > 0) {

      cooldown--;

    }

    if(!inGame) {

      super.backTarget = idleState;
      ScrollCamera.getInstance().update();

    }

    for(int i = 0; i < maxPlayers; i++) {

      Avatar vl = (Avatar)players.elementAt(i);

      if(vl.level != -1) {

        vl.updateMovement();
        // After the avatar moves, its chat bubble is pinned back to the point stored by
        // addChatMessage.
        Avatar at = vl.speech == null ? null : (Avatar) chatAt.get(vl.speech);
        if (at != null) {
          vl.speech.setPosition(at.x, at.y);
        }

      }

    }

    if(notice != null && notice.isDone()) {

      notice = null;

    }

	}
	
  /**
   * Chooses the OK key each frame. The owner gets start unless the menu is showing; others get
   * wait until the round is finished. A non-owner who is ready sees the ready label, and the key
   * is withheld while cooldown is above 0.
   */
  public final void updateMenuState() {
		
    if(ownerId == GameMidlet.current.id) {

      if(okTarget != menuState) {

        okTarget = ownerState;
        ownerState.label = Strings.start;

      }

      // count stays 1 only when every seat is filled and every other player has the ready flag.
      int count = 1;
			
      for(int i = 0; i < maxPlayers; i++) {

        Avatar vl = (Avatar)players.elementAt(i);

        if(vl.level == -1) {

          count = 0;

        } else if(vl.level != GameMidlet.current.id && !vl.autoFollow) {

          count = 0;

        }

      }

      // blink the start label once every seat is taken and every other player is ready
      if(count != 0 && Game.frame % 10 > 7) {

        ownerState.label = "";
				
      }

    } else if(!finished) {

      okTarget = waitState;
      waitState.label = Strings.wait;

      for(int i = 0; i < maxPlayers; i++) {

        Avatar t = (Avatar)players.elementAt(i);

        if(t.level == GameMidlet.current.id) {

          if(!t.autoFollow) {

            // Frame counts 8 and 9 of every 10 blank the label, so an unready player's wait key
            // blinks.
            if(Game.frame % 10 > 7) {

              waitState.label = "";

            }

          } else {

            waitState.label = Strings.ready;

            if(cooldown == 0) {

              okTarget = waitState;

            } else {

              okTarget = null;

            }

          }

        }

      }

    }

	}
	
  /**
   * Hands the key to the input screen, with this as its target, before the base handling.
   */
  public final void onKey(int ch) {

    InputScreen.getInstance().open(ch, this);
    super.onKey(ch);

	}

    /**
     * Draws the notice first and the board last, so the board is painted over both.
     */
    public void paint(Graphics g) {

        if (notice != null) {
			
            notice.paint(g);
			
        }

        // Hub mode swaps the base painting for the rank screen's bottom bar.
        if (RankScreen.hubMode) {

            RankScreen.paintBottomBar(g, super.backTarget, okTarget, menuTarget);

        } else {

            super.paint(g);

        }

        Board.paint(g);
        
	}
	
    /**
     * Draws the world, then for each seated avatar its overlays, its badge and finally the avatar
     * itself; empty seats are skipped.
     */
    public void paintPlayers(Graphics g) {
		
        MainCanvas.paintWorld(g);
		
        // draw all players and ownership state
        for (int i = 0; i < maxPlayers; i++) {

            Avatar player = (Avatar)players.elementAt(i);

            if (player.level == -1) {

                continue;

            }

            player.drawOverlays(g, player.x, player.y);
            // The badge sits 50 pixels above the avatar, and 10 * scale higher in the lobby when
            // no board cell is selected.
            int badgeY = player.y - 50 - (!inGame && Board.selected == -1 ? 10 * BaseScreen.scale : 0);

            paintOwnerBadge(g, player.x, badgeY, player);

            player.paintAt(g, player.x, player.y, false);

        }
		
	}
	
    /**
     * Paints chat bubbles, walking the whole Vector rather than maxPlayers entries and skipping
     * sprites whose id is -1.
     */
    public static void paintEffects(Graphics g) {

        for (int i = 0; i < players.size(); i++) {

            MovingSprite2 player = (Avatar)players.elementAt(i);

            if (player.id == -1) {

                continue;

            }

            if (player.speech != null) {

                player.speech.paint(g);

            }
			
        }
        
    }
	
      /**
       * Rounds and finished games get the HUD overlay; the lobby clears the screen to black and
       * draws the background and the table caption under the camera.
       */
      public void paintBoard(Graphics g) {
		
        MainCanvas.paintWorld(g);
		
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.barHeight);
		
        if(inGame || finished) {

            paintOverlay(g);
  
        } else {
	
            // paint normal lobby/status overlay
            MainCanvas.paintWorld(g);

            if (RankScreen.hubMode) {

                paintOverlay(g);
				
                return;
				
            }
			
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.barHeight);
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight + Game.barHeight);
			
            // The graphics are shifted by the camera scroll, so each caption below adds scrollX
            // and scrollY back to stay fixed on screen.
            g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);
            Game.drawBackground(g);

            // Screens 150 pixels wide or narrower skip the room name, the ids, the stake and the
            // bubbles.
            if(Game.screenWidth > 150) {


                // Room name, the room and table line, and the stake are stacked upward from
                // bottomY in lineSpacing steps.
                Game.font.drawText(g, RoomMenu.roomName, ScrollCamera.getInstance().scrollX + Game.centerX, (ScrollCamera.getInstance().scrollY + Game.bottomY - BaseScreen.lineSpacing) - BaseScreen.lineSpacing / 2 - 5, 2);
                Game.font.drawText(g, new StringBuffer().append("P: ").append(roomId).append(" - B: ").append(tableId).toString(), ScrollCamera.getInstance().scrollX + Game.centerX, (ScrollCamera.getInstance().scrollY + Game.bottomY - BaseScreen.lineSpacing / 2) - 5, 2);

                Game.bigFont.drawText(g, new StringBuffer().append(stake).append(Strings.coinsSuffix()).toString(), ScrollCamera.getInstance().scrollX + Game.centerX, ((ScrollCamera.getInstance().scrollY + Game.bottomY) - 5) +  BaseScreen.lineSpacing / 2, 2);
                paintEffects(g);
				
            }
			
		}
		
	}
	
    /**
     * Draws the HUD; in a round the match overlay is added only while the match board is the
     * current screen, otherwise the room and table line and the stake sit 10 * scale above and
     * below mid-screen.
     */
    private static void paintOverlay(Graphics g) {
		
        Game.paintHud(g);

        if(inGame) {
			
            if(Game.currentScreen == MatchBoard.instance) {
				
                MatchBoard.instance.paintOverlay(g);

            }

        } else {
			
            Game.font.drawText(g, new StringBuffer().append("P: ").append(roomId).append(" - B: ").append(tableId).toString(), Game.centerX,  Game.screenHeight / 2 - 10 * BaseScreen.scale, 2);
            Game.bigFont.drawText(g, new StringBuffer().append(stake).append(Strings.coinsSuffix()).toString(), Game.centerX,  Game.screenHeight / 2 + 10 * BaseScreen.scale, 2);

        }
		
	}
	
    /**
     * Shown only outside rounds. The owner icon takes precedence over the ready icon, which
     * matters because setOwner sets the owner's ready flag.
     */
    public static void paintOwnerBadge(Graphics g, int x, int y, Avatar player) {
		
        if (!inGame) {

            if (player.level == ownerId) {

                g.drawImage(icons[1], x, y, Graphics.HCENTER | Graphics.VCENTER);

            } else if (player.autoFollow) {

                g.drawImage(icons[0], x, y, Graphics.HCENTER | Graphics.VCENTER);

            }
			
        }
		
	}

    /**
     * Asks for confirmation only while an unfinished round is running and busy is clear; otherwise
     * leaves at once through onNavigate(0).
     */
    public final void requestExit() {

        if (inGame && !finished && !busy) {

            Game.showDialog(Strings.exitConfirm, 0, this);

        } else {

            onNavigate(0);

        }
        
	}
	
    /**
     * Option 0 leaves the table: resets round state, sends table packet 15, asks for the room's
     * table list, recentres the camera and clears input. Other options do nothing.
     */
    public final void onNavigate(int option) {
		
        switch (option) {

            case 0:

                onReset();

                Network2 network = Network2.getInstance();

                try {

                    network.openTablePacket((byte)15);

                } catch (IOException e1) {
                }

                network.saveAndClose();

                Network2.getInstance().requestTables(roomId);

                if (maxPlayers == 2) {

                    showMessage("");

                }

                centerCamera();
                Game.clearInput();
                break;

            default:

                break;
			
        }
        
    }

    /**
     * Handles the soft-key codes 0 to 6 and 50 and the text-field codes 100 and 101.
     */
    public void handleCommand(int command, int value) {

        switch(command) {

            case 0:

                // Builds the room menu. Invite and kick are offered only to the owner outside a
                // round, kick and ownership transfer only when more than one seat is taken; player
                // info and leave are always listed.
                Action invite = new Action(Strings.inviteFriend, 1);
                Action kick = new Action(Strings.kickPlayer, 2);

                int playerCount = 0;

                for(int k = 0; k < maxPlayers; k++) {

                    Avatar vl = (Avatar)players.elementAt(k);

                    if(vl.level != -1) {

                        playerCount++;

                    }

                }

                Vector options = new Vector();

                if(ownerId == GameMidlet.current.id && !inGame) {

                    options.addElement(invite);

                    if(playerCount > 1) {

                        options.addElement(kick);

                    }

                }

                if(playerCount > 1) {

                    options.addElement(new Action(Strings.transferOwner, 3));

                }

                options.addElement(new Action(Strings.playerInfo, 4));
                options.addElement(new Action(Strings.leaveRoom, 5));
                
                ListMenu.getInstance().show(options, 0);

                break;

            case 1:
                resetRoom();
                break;

            case 2:
                startRound();
                break;

            case 3:
                instance.backToTable();
                break;

            case 4:
                instance.playSelected();
                break;

            case 5:
                instance.toggleReady();
                break;

            case 6:
                break;

            // Leaves a finished round: back at the table with the room reset, inGame cleared and
            // the mover and turn timer reset.
            case 50:

                backToTable();
                resetRoom();

                inGame = false;

                moverId = -1;
                turnSeconds = 0;

                break;

            case 100:

                // The stake must parse as a non-negative integer; text that fails to parse ends in
                // the catch, and a negative value returns with the keyboard still shown. With the
                // city map loaded, a stake above stats[3] opens the shop instead of being sent.
                try {

                    TextField2 field = Game.textField;
                    String text = field.content.getText();

                    int newStake = Integer.parseInt(text);

                    if (newStake < 0) {

                        return;

                    }

                    Game.keyboard.hide();

                    if (CityMapScreen.mapLoaded && newStake > GameMidlet.current.stats[3]) {

                        Shop.getInstance().open();

                        return;
                        
                    }

                    Network2.getInstance().sendStake(newStake);
                    return;

                } catch (Exception e) {
			
                    return;
			
                }
		
            case 101:

                // The table name is sent as typed and the change is confirmed at once, without
                // waiting for the server.
                TextField2 field2 = Game.textField;
                Network2.getInstance().sendTableName(field2.content.getText());

                Game.showMessage(Strings.nameChanged);
                break;

            default:
                break;

        }

    }

    /**
     * Lists three difficulties; each Action carries code 15 and its index.
     */
    private static void showDifficulty() {

        Vector items = new Vector();
		
        for (int i = 0; i < 3; i++) {

            Action act = new Action(Strings.difficulties[i],
                            15,
                            i);

            items.addElement(act);
			
        }
		
        ListMenu.getInstance().show(items, 0);

    }

    /**
     * Lists every seated player except the local one; each Action carries code 14 and the players
     * index, which handleMenuAction turns into a kick.
     */
    private static void showKickMenu() {

        Vector items = new Vector();

        for (int i = 0; i < maxPlayers; i++) {

            Avatar player = (Avatar)players.elementAt(i);

            if(player.level == GameMidlet.current.id || player.level == -1) {

                continue;

            }
			
            Action action = new Action(player.name,
                            14,
                            i);
			
            items.addElement(action);

        }
		
        ListMenu.getInstance().show(items, 0);

    }

	/**
	 * Lists the other seated players with code 13 and their index, labelled by text rather than
	 * name; when only one is listed its Action is executed before the list is shown.
	 */
	private static void showPlayerMenu() {

		Vector items = new Vector();

		for (int i = 0; i < maxPlayers; i++) {

			Avatar vl = (Avatar)players.elementAt(i);

			if(vl.level == GameMidlet.current.id || vl.level == -1) {

				continue;

			}

			Action action = new Action(vl.text,
                    13,
                    i);

			items.addElement(action);

		}

		if(items.size() == 1) {
			
			Action targetAction = (Action)items.elementAt(0);
			targetAction.execute();
			
		}
		
		ListMenu.getInstance().show(items, 0);

	}

	/**
	 * Frees the seat of a leaving player: the leaving bubble is shown while its id still matches,
	 * then the Avatar is blanked with level -1. Seats are recomputed in every case, even when the
	 * id is unknown.
	 */
	public final void removePlayer(int playerId) {
			
        Avatar player = findPlayer(playerId);
			
        if(player != null) {

            showBubble(new StringBuffer().append(player.text).append(Strings.hasLeft).toString(), 30, player.level);

            player.level = -1;
            player.setName("");
            player.setExperience(0);
            player.autoFollow = false;
			
        }
			
        computeSeats();

        if (inGame || finished) {
			
            layoutPlayers();
			
        }
		
	}
	
    /**
     * Records the owner id and, when that player is seated, sets its ready flag.
     */
    public static void setOwner(int id) {

        ownerId = id;
        Avatar player = findPlayer(id);

        if (player != null) {

            player.autoFollow = true;

        }

    }

    /**
     * Enters a table: stores the ids and stake, adopts playerList as players, marks the owner,
     * finds localSlot and computes the seats.
     */
    public void initRoom(byte room, byte table, int owner, int stake, Vector playerList) {

        // Icons are loaded once; on IOException the trace is printed and the missing entry stays
        // null.
        if(icons == null) {

            icons = new Image[2];

            try {

                icons[0] = Image.createImage(new StringBuffer().append(Strings.getBasePath()).append("/on/ready.on").toString());
                icons[1] = Image.createImage(new StringBuffer().append(Strings.getBasePath()).append("/on/owner.on").toString());

            } catch(IOException e) {

                e.printStackTrace();

            }

        }

        roomId = room;
        tableId = table;
        WorldScreen.stake = stake;

        // The old Vector is emptied before being replaced.
        if(players != null) {

            players.removeAllElements();

        }

        players = playerList;
        setOwner(owner);

        for(int pi = 0; pi < maxPlayers; pi++) {

            Avatar player = (Avatar)players.elementAt(pi);
            player.homeKind = 0;
            player.setState((byte)2);
            player.setFrame(player.state);

            if(player.level == GameMidlet.current.id) {

                localSlot = (byte)pi;

            }

        }

        computeSeats();

    }

    /**
     * Clears every seat's ready flag, including the one setOwner gave the owner.
     */
    public static void clearReady() {

        for (int i = 0; i < maxPlayers; i++) {

            Avatar player = (Avatar)players.elementAt(i);
            player.autoFollow = false;

        }

    }

    /**
     * A new stake drops all ready flags, so players must ready again under it.
     */
    public static void setStake(int amount) {
		
        stake = amount;

        clearReady();
		
    }
	
    /**
     * Unknown ids are ignored.
     */
    public static void setPlayerReady(int playerId, boolean ready) {
		
        Avatar player = findPlayer(playerId);

        if (player != null) {

            player.autoFollow = ready;
			
        }
		
    }
	
    /**
     * Blank or whitespace-only text is dropped; otherwise the chat is sent and shown locally at
     * once.
     */
    public final void onInput(String text) {
		
        if (text.trim().equals("")) {
			
            return;
			
        }
		
        Network2.getInstance().sendChat(text);
        addChatMessage(GameMidlet.current.id, text);
		
    }

    /**
     * Shows chat over its sender and records where the bubble should stay. The copy Avatar only
     * carries that point: the sender's position, or during a round with Shop.mode 0, top centre at
     * y 30 for others and 40 pixels above the bottom for the local player.
     */
    public static void addChatMessage(int fromId, String text) {

        Avatar player = findPlayer(fromId);
        Avatar copy = new Avatar();

        if(player == null) {
			
            return;
			
        }

        copy.x = player.x;
        copy.y = player.y;
        copy.level = player.level;

        if(copy.level == -1) {

            return;

        }

        if(inGame && Shop.mode == 0) {

            copy.x = Game.centerX;

            if(copy.level != GameMidlet.current.id) {

                copy.y = 30;

            } else {

                copy.y = Game.screenHeight - 40;

            }

        }

        showBubble(text, 50, copy.level);
        // showBubble runs first, so the key is the bubble it just created or reused, and a reused
        // bubble's point is overwritten.
        chatAt.put(player.speech, copy);

    }

    /**
     * Draws a sprite at a player's anchor in the lobby or at its avatar during a round; image 0
     * draws nothing. In the lobby the level must belong to a seated player, since indexOfPlayer's
     * -1 would index seatOrder out of range.
     */
    public static void drawPlayerSlot(int level, int image) {

        if(image == 0) {

            return;

        }

        if(!inGame) {

            int index = indexOfPlayer(level);

            Game.drawSprite(image, slots[seatOrder[index]].x, slots[seatOrder[index]].y, -1);

        } else {

            Avatar player = findPlayer(level);

            Game.drawSprite(image, player.x, player.y, -1);

        }

    }

    // A packet's [room][table] is the table the player sits at
    public static boolean isMatch(byte room, byte table) {

        if(roomId == room && tableId == table) {

            return true;

        }

        return false;

    }

    /**
     * targetId -1 uses the single screen notice at bottom centre; any other id updates or creates
     * the speech bubble 45 pixels above each sprite whose id matches. An existing bubble keeps its
     * position and only gets new text and delay.
     */
    public static void showBubble(String message, int delay, int targetId) {

        if(targetId == -1) {

            if(notice == null) {

                notice = new Bubble(delay, message, (byte)0);
                notice.setPosition(Game.centerX, Game.bottomY - 20);

            } else {

                notice.setText(delay, message);

            }

            return;

        }

        for(int i = 0; i < players.size(); i++) {

            MovingSprite2 player = (MovingSprite2)players.elementAt(i);

            if(player.id == targetId) {

                if(player.speech == null) {

                    player.speech = new Bubble(delay, message, (byte)0);
                    player.speech.setPosition(player.x, player.y - 45);

                } else {

                    player.speech.setText(delay, message);

                }

            }

        }

    }
	
    /**
     * Resets every avatar's state and builds seatOrder. With other than two seated players the
     * local player's index gets anchor 2 (bottom) and the following indexes take 3, 0 and 1
     * cyclically. Example: localSlot 1 gives seatOrder [1, 2, 3, 0].
     */
    public void computeSeats() {
		
        int playerCount = 0;
        int lastPos = 0;

        for (int p = 0; p < maxPlayers; ++p) {

            Avatar player = (Avatar)players.elementAt(p);
            player.setState((byte)0);

            if (player.level != -1) {

                playerCount++;

                if (player.level != GameMidlet.current.id) {

                    // lastPos ends as the last seated player other than the local one, used for
                    // the face-to-face case.
                    lastPos = p;

                }

            }

        }

        int[] arr = new int[maxPlayers];
        int idx = 2;

        if (playerCount != 2) {

            // seats go round the table starting with the local player at the bottom
            for (int i = localSlot; i < localSlot + maxPlayers; i++) {

                int p = i;

                // Wraps the player index round; idx wraps the same way below.
                if (i > maxPlayers - 1) {

                    p -= maxPlayers;

                }

                arr[p] = idx;
                idx++;

                if (idx >= maxPlayers) {

                    idx = 0;

                }
			
            }

        } else {
			
            // two players sit face to face
            arr[localSlot] = 2;
            // Every other entry stays 0, and with only two seated those entries are empty seats
            // that layoutPlayers skips.
            arr[lastPos] = 0;
			
        }
		
        seatOrder = arr;
		
    }
	
	/**
	 * Linear search of the seats by level, the field holding the player id; returns the first
	 * match or null.
	 */
	public static Avatar findPlayer(int playerId) {
		
		for (int i = 0; i < maxPlayers; ++i) {
			
			Avatar target = (Avatar)players.elementAt(i);
			
			if (target.level == playerId) {
				
				return target;
				
			}
			
		}
		
		return null;
		
	}

	/**
	 * Same search, returning the players index or -1.
	 */
	public static int indexOfPlayer(int playerId) {
		
		for (int i = 0; i < maxPlayers; ++i) {
			
			Avatar vl = (Avatar)players.elementAt(i);
			
			if (vl.level == playerId) {
				
				return i;
				
			}
			
		}
		
		return -1;
		
	}
	
	/**
	 * Resets the camera and snaps each seated avatar to its anchor, setting target equal to
	 * position so it does not walk. Avatars on anchors 2 and 3 (bottom and right) face and return
	 * to defaultKind; top and left use 0.
	 */
	public void layoutPlayers() {

    ScrollCamera.getInstance().reset();

		for(int i = 0; i < maxPlayers; i++) {
			
			Avatar player = (Avatar)players.elementAt(i);
			
			if(player.level != -1) {

				player.heightOffset = 0;
				player.setState((byte)0);

				player.setFrame(player.state);

        player.targetX = player.x = slots[seatOrder[i]].x;
        player.targetY = player.y = slots[seatOrder[i]].y;

				if(seatOrder[i] == 2 || seatOrder[i] == 3) {
					
					player.homeKind = player.facing = MovingSprite2.defaultKind;
					
				} else {
					
					player.facing = 0;
					player.homeKind = 0;
					
				}
				
			}
			
		}
		
	}
	
}
