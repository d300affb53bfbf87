/*
 * Drives the local player's side of a Tien Len card table: it lays out and animates the hand,
 * turns touch and key input into card selection and reordering, checks a selection against the
 * last play before sending it, and draws the table, timers and revealed cards. Server events
 * arrive through startRound, showPlay, onTurnChanged, revealCards and addScore, which replace the
 * shared play state (tableCards, lastPlayed, lastPlayType, turnId and the turn deadline in
 * WorldScreen.startTime). onTick and onRender then read that state each frame to move sprites,
 * pick softkey actions and auto-pass when the deadline passes. Hand positions come from
 * layoutCards, which later steps rely on through cardStep and handStartX.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class TienLenScreen extends WorldScreen {

    /**
     * Single shared screen, created lazily by getInstance and reused afterwards.
     */
    public static TienLenScreen instance;
    /**
     * Card size in pixels, set by updateBounds from screen width and scale and shared by layout,
     * hit testing and the arrow and timer placement.
     */
    private static int handCardWidth;
    private static int handCardHeight;
    /**
     * Hand position of the card being moved by drag or keys, or -1 when no card is raised; while
     * it is set, the softkeys only offer the reset action.
     */
    private int raisedIndex;
    /**
     * When true, a player who starts a round holding the card with index 0 must include it in the
     * first play.
     */
    public boolean enforceOpening;
    private int handStartX;
    private int handY;
    private boolean dragging;
    private boolean selecting;
    private int dragStartIndex;
    /**
     * Sprites of the last play on the table; null outside a game, and an empty Vector means
     * nothing has been played since the table was cleared.
     */
    private Vector tableCards;
    /**
     * Card bytes and CardRules type of the last play, compared against by playSelected; type -1
     * with an empty array means any valid type may lead.
     */
    private byte[] lastPlayed;
    private byte lastPlayType;
    private Vector revealedCards;
    /**
     * Cached result of getSelectedCards and its classification, refreshed each time a card's
     * selected flag changes.
     */
    private byte[] selectedCards;
    private byte selectedType;
    /**
     * True while the table cards are still flying to their targets; onTick clears it once the last
     * table card reports 0 from stepTowardTarget.
     */
    private boolean animating;
    private Action passButton;
    private Action resetButton;
    /**
     * Set by startRound for the opening player and cleared by the first play, pass, or any
     * showPlay.
     */
    private boolean mustIncludeFirst;
    /**
     * Sprites of the local hand in display order; the order can be changed by the player, so
     * positions are not sorted by index after the initial sort.
     */
    private Vector handCards;

    static {
        // Seeds the shared generator that showPlay uses to scatter where played cards land.
        MathUtil.random.setSeed(System.currentTimeMillis());
    }

    public static TienLenScreen getInstance() {
        if (instance == null) {
            instance = new TienLenScreen();
            return instance;
        }
        return instance;
    }

    /**
     * Clears the play and selection state to its "no game" values before the base screen resets.
     */
    public final void onReset() {
        tableCards = new Vector();
        lastPlayType = -1;
        lastPlayed = new byte[0];
        selectedIndex = -1;
        selectedCards = new byte[0];
        selectedType = -1;
        turnId = -1;
        revealedCards = new Vector();
        super.onReset();
    }

    /**
     * Sorts the hand ascending by card index in place, using pairwise swaps; e.g. indices 5,2,9
     * become 2,5,9 after the first pass swaps 5 and 2.
     */
    private static void sortCards(Vector cards) {
        int count = cards.size();
        for (int left = 0; left < count - 1; left++) {
            for (int right = left + 1; right < count; right++) {
                MovingSprite a = (MovingSprite) cards.elementAt(left);
                MovingSprite b = (MovingSprite) cards.elementAt(right);
                if (a.index > b.index) {
                    Object tmp = cards.elementAt(left);
                    cards.setElementAt(cards.elementAt(right), left);
                    cards.setElementAt(tmp, right);
                }
            }
        }
    }

    /**
     * Handles the screen's own command codes and then always forwards the same code to the base
     * screen. The pass button issues 21, which opens a confirmation dialog whose accept issues 70,
     * so a pass is sent only after confirming; 20 comes from the reset button and drops the raised
     * card.
     */
    public final void handleCommand(int action, int value) {
        switch (action) {
            case 70: {
                // Clearing turnId right away stops the pass button and auto-pass from firing again
                // before the server names the next player.
                turnId = -1;
                mustIncludeFirst = false;
                Network2.getInstance().sendPass();
                Game.clearInput();
                break;
            }
            case 21: {
                Game.showDialog(Strings.confirmPass, 70);
                break;
            }
            case 20: {
                raisedIndex = -1;
                break;
            }
        }
        super.handleCommand(action, value);
    }

    public TienLenScreen() {
        raisedIndex = -1;
        enforceOpening = true;
        dragging = false;
        selecting = false;
        dragStartIndex = 0;
        animating = false;
        mustIncludeFirst = false;
        // The two softkey actions; their command codes are the ones handled in handleCommand.
        resetButton = new Action(Strings.labelReset, 20);
        passButton = new Action(Strings.passLabel, 21);
        updateBounds();
        // the dark figures of the turn's timer on its light box
        Game.timerFont = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        Game.timerFont.color = 0;
    }

    /**
     * Picks the card size and the hand's baseline for the current screen: small screens below 150
     * pixels wide get 26x32 cards and a baseline 10 pixels higher, others 54x72, and scale 2
     * overrides both with 144x194.
     */
    private void updateBounds() {
        handY = Game.screenHeight - Game.barHeight;
        if (Game.screenWidth < 150) {
            handCardWidth = 26;
            handCardHeight = 32;
            handY = Game.screenHeight - Game.barHeight - 10;
        } else {
            handCardWidth = 54;
            handCardHeight = 72;
        }
        if (BaseScreen.scale == 2) {
            handCardWidth = 144;
            handCardHeight = 194;
        }
        Game.compactLayout = Game.layoutMode != 0;
    }

    /**
     * Recomputes sizes after the base slots are laid out, so a screen change resizes the hand;
     * outside a game the table is dropped, which the painting code skips on null.
     */
    public final void layoutSlots() {
        super.layoutSlots();
        updateBounds();
        if (WorldScreen.inGame) {
            layoutCards(false);
        } else {
            tableCards = null;
        }
    }

    public final void backToTable() {
        onReset();
        super.backToTable();
    }

    /**
     * Flips the current card's selection, reclassifies the whole selection and, when it forms a
     * known type, shows that type's message in a bubble.
     */
    private void toggleSelected() {
        ((MovingSprite) handCards.elementAt(selectedIndex)).selected = !((MovingSprite)
                handCards.elementAt(selectedIndex)).selected;
        selectedCards = getSelectedCards();
        selectedType = CardRules.classify(selectedCards);
        if (selectedType != -1) {
            WorldScreen.showBubble(Strings.typeMessages[selectedType], 10, -1);
        }
        layoutCards(false);
    }

    /**
     * Sends the selection as a play only if it passes the opening rule and beats the last play. On
     * an empty table the selection is sent without the type check; otherwise the case for
     * lastPlayType decides, comparing the bytes at fixed positions of the two normalized arrays,
     * plus a few cross-type beats. For example, after a type 0 play whose first byte divided by 4
     * is 12, a selection of type 4, 5 or 6 is accepted.
     */
    protected final void playSelected() {
        super.playSelected();
        // With the opening rule active the play must contain the card byte 0; a play without it is
        // refused with a chat message and the flag stays set.
        if (mustIncludeFirst) {
            int countSelected = 0;
            boolean containsFirst = false;
            for (countSelected = 0; countSelected < selectedCards.length; countSelected++) {
                if (selectedCards[countSelected] == 0) {
                    containsFirst = true;
                }
            }
            if (!containsFirst) {
                WorldScreen.addChatMessage(GameMidlet.current.id, Strings.msgMustIncludeFirst);
                return;
            } else {
                mustIncludeFirst = false;
            }
        }
        byte[] currentSelected = selectedCards;
        byte currentTypeS = selectedType;
        if (tableCards != null && tableCards.size() != 0) { // check file danh bai
            byte[] lastSelected = lastPlayed;
            boolean isValid = false;
            switch (lastPlayType) {
                case -1: {
                    isValid = currentTypeS != -1;
                    break;
                }
                case 0: {
                    // Same type with a higher first byte, or, when the last play's first byte
                    // divided by 4 is 12, one of types 4, 5 or 6.
                    isValid = (currentTypeS == 0 && currentSelected[0] > lastSelected[0]) || (lastSelected[0] / 4 == 12 && (currentTypeS == 4 || currentTypeS == 5 || currentTypeS == 6));
                    break;
                }
                case 1: {
                    // Type 1 must match the length of the last play and compare by its final byte,
                    // e.g. lengths 3 and 3 with last bytes 20 against 17 is accepted.
                    isValid = currentTypeS == 1 && currentSelected.length == lastSelected.length && currentSelected[currentSelected.length - 1] > lastSelected[lastSelected.length - 1];
                    break;
                }
                case 2: {
                    isValid = (currentTypeS == 2 && currentSelected[1] > lastSelected[1]) || (lastSelected[0] / 4 == 12 && (currentTypeS == 6 || currentTypeS == 5));
                    break;
                }
                case 3: {
                    isValid = currentTypeS == 3 && currentSelected[2] > lastSelected[2];
                    break;
                }
                case 4: {
                    // Type 4 compares the byte at position 5, and types 5 and 6 beat it regardless
                    // of their cards.
                    isValid = (currentTypeS == 4 && currentSelected[5] > lastSelected[5]) || (currentTypeS == 6 || currentTypeS == 5);
                    break;
                }
                case 5: {
                    isValid = currentTypeS == 5 && currentSelected[7] > lastSelected[7];
                    break;
                }
                case 6: {
                    isValid = (currentTypeS == 6 && currentSelected[3] > lastSelected[3]) || currentTypeS == 5;
                    break;
                }
            }
            // A refused play only posts a message; the selection and turn stay as they were so the
            // player can change cards.
            if (!isValid) {
                WorldScreen.addChatMessage(GameMidlet.current.id, Strings.msgInvalidPlay);
                return;
            }
        }
        // After sending, turnId is cleared so no second play or auto-pass happens before the
        // server answers.
        Network2.getInstance().sendCards(selectedCards);
        turnId = -1;
        menuTarget = null;
    }

    /**
     * Sets rather than toggles the current card's flag, used by touch drags where the drag
     * direction decides the result.
     */
    private void setCardSelected(boolean select) {
        ((MovingSprite) handCards.elementAt(selectedIndex)).selected = select;
        selectedCards = getSelectedCards();
        selectedType = CardRules.classify(selectedCards);
        layoutCards(false);
    }

    /**
     * Without a raised card, moves the cursor by delta and wraps at both ends, e.g. in a 5-card
     * hand from index 4 with +1 it goes to 0. With a raised card, swaps it with its neighbour so
     * the card itself travels; at either end the swap is skipped. Positions are then snapped via
     * layoutCards(true).
     */
    private void shiftSelection(int delta) {
        if (raisedIndex == -1) {
            selectedIndex += delta;
            if (selectedIndex >= handCards.size()) {
                selectedIndex = 0;
            }
            if (selectedIndex < 0) {
                selectedIndex = handCards.size() - 1;
                return;
            }
            return;
        } else {
            if (raisedIndex + delta >= 0 && raisedIndex + delta < handCards.size()) {
                MovingSprite tmp = (MovingSprite) handCards.elementAt(raisedIndex + delta);
                handCards.setElementAt(handCards.elementAt(raisedIndex), raisedIndex + delta);
                handCards.setElementAt(tmp, raisedIndex);
                raisedIndex += delta;
                selectedIndex = raisedIndex;
            }
            layoutCards(true);
        }
    }

    /**
     * Handles hand input each frame after the base render. A touch inside the hand area starts a
     * selection on the card under the press; while the pointer is held, a vertical drag past 10
     * pixels selects or deselects that card, and a horizontal one raises it and walks it toward
     * the pointer one step at a time. A release without 10 pixels of movement toggles the card.
     * Key codes 6 and 4 shift by +1 and -1, 2 toggles or drops a raised card, 8 deselects or
     * raises.
     */
    public final void onRender() {
        super.onRender();
        if (!WorldScreen.inGame) {
            return;
        }
        int handCount = handCards.size();
        if (handCards != null && handCount > 0) {
            // The hit box spans from the first card's left edge across all steps plus one full
            // card width, starting 30 pixels above the card's top edge.
            if (Game.touchPending && Game.hitTest(handStartX - handCardWidth / 2, handY - handCardHeight / 2 - 30, super.cardStep * (handCount - 1) + handCardWidth, handCardHeight + 15)) {
                selecting = true;
                Game.touchPending = false;
                // Converts the press x to a card slot, e.g. with handStartX 48, card width 54 and
                // step 12 the hand starts at 21, so a press at 100 gives (100-21)/12 = 6.
                dragStartIndex = (Game.pressX - (handStartX - handCardWidth / 2)) / super.cardStep;
                // the last card is wider than a step: its right part lies past the last step
                if (dragStartIndex >= handCount) {
                    dragStartIndex = handCount - 1;
                }
                dragging = true;
                selectedIndex = dragStartIndex;
            }
            if (selecting) {
                int dragDx = Game.getDragDeltaX();
                int dragDy = Game.getDragDeltaY();
                if (Game.pointerHeld) {
                    // Positive vertical drag selects and negative drag deselects; the 10-pixel
                    // dead zone keeps small jitter from changing selection.
                    if (dragDy > 10) {
                        setCardSelected(true);
                    } else if (dragDy < -10) {
                        setCardSelected(false);
                    } else if (MathUtil.abs(dragDx) > 10) {
                        if (dragging) {
                            // The first horizontal move raises the touched card; dragging is
                            // cleared afterwards so this happens only once per drag.
                            raisedIndex = selectedIndex;
                        }
                        dragging = false;
                        int cursorIndex = (Game.pointerX - (handStartX - handCardWidth / 2)) / super.cardStep;
                        if (selectedIndex != cursorIndex) {
                            // While a card is raised, each frame moves it by only one slot toward
                            // the pointer and returns early, so a long drag walks the card over
                            // several frames.
                            if (raisedIndex != -1) {
                                if (cursorIndex < raisedIndex) {
                                    shiftSelection(-1);
                                } else if (cursorIndex > raisedIndex) {
                                    shiftSelection(1);
                                }
                                selectedIndex = raisedIndex;
                                dragging = true;
                                return;
                            } else {
                                dragging = false;
                            }
                        }
                        selectedIndex = cursorIndex;
                        // Clamps the cursor because the pointer may be left of the first card or
                        // past the last.
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                        if (selectedIndex >= handCards.size()) {
                            selectedIndex = handCards.size() - 1;
                        }
                        layoutCards(true);
                    }
                }
                // Releasing ends the selection and drops any raised card; only a press that barely
                // moved counts as a tap.
                if (Game.pointerReleased) {
                    selecting = false;
                    raisedIndex = -1;
                    if (MathUtil.abs(dragDx) <= 10 && MathUtil.abs(dragDy) <= 10) {
                        setCardSelected(!((MovingSprite) handCards.elementAt(selectedIndex)).selected);
                    }
                }
            }
        }
        if (Game.isKeyPressed(6)) {
            shiftSelection(1);
        } else if (Game.isKeyPressed(4)) {
            shiftSelection(-1);
        }
        if (Game.isKeyPressed(2)) {
            if (raisedIndex != -1) {
                raisedIndex = -1;
                layoutCards(true);
                return;
            } else {
                toggleSelected();
                layoutCards(true);
            }
        }
        if (Game.isKeyPressed(8)) {
            // When the current card is selected, key 8 deselects it; otherwise it raises the card
            // so the arrow keys reorder it.
            if (((MovingSprite) handCards.elementAt(selectedIndex)).selected) {
                toggleSelected();
                layoutCards(true);
            } else {
                raisedIndex = selectedIndex;
                layoutCards(true);
            }
        }
    }

    /**
     * Advances animations, enforces the turn deadline and chooses the softkey actions each tick.
     * Hand cards step from last to first, stopping at the first one that returns 1, and a return
     * of -1 clears that card's flipped flag so it is shown face up.
     */
    public final void onTick() {
        super.onTick();
        Game.animTick++;
        if (WorldScreen.inGame && handCards != null && handCards.size() > 0) {
            for (int idx = handCards.size() - 1; idx >= 0; idx--) {
                MovingSprite card = (MovingSprite) handCards.elementAt(idx);
                int r = card.stepTowardTarget();
                if (r == 1) {
                    break;
                }
                if (r == -1) {
                    card.flipped = false;
                }
            }
        }
        // startTime holds a deadline, not a start; once the clock passes it and it is the local
        // player's turn, a pass is sent for them and the deadline is cleared.
        if (WorldScreen.startTime != 0L) {
            WorldScreen.elapsedTime = System.currentTimeMillis();
            if (WorldScreen.elapsedTime > WorldScreen.startTime) {
                if (turnId == GameMidlet.current.id) {
                    Network2.getInstance().sendPass();
                    turnId = -1;
                }
                WorldScreen.startTime = 0L;
            }
        }
        // Outside a running or finished game only the base menu state applies.
        if (!WorldScreen.inGame && !WorldScreen.finished) {
            updateMenuState();
            menuTarget = null;
            return;
        }
        // While a card is raised, back and menu are hidden; the reset action is only offered at
        // density 0.
        if (raisedIndex != -1) {
            backTarget = null;
            menuTarget = null;
            if (Game.density == 0) {
                okTarget = resetButton;
            }
            return;
        }
        // busy is set by endRound, and then the ok key offers shopState instead of play actions.
        if (WorldScreen.busy) {
            backTarget = null;
            okTarget = WorldScreen.shopState;
            menuTarget = null;
        } else {
            // On the local turn, menu is pass and ok is the play action, but only when the
            // selection is non-empty and classifies to a known type.
            if (turnId == GameMidlet.current.id) {
                menuTarget = passButton;
                if (getSelectedCards().length > 0) {
                    if (selectedType != -1) {
                        okTarget = WorldScreen.actionState;
                    } else {
                        okTarget = null;
                    }
                } else {
                    okTarget = null;
                }
            } else {
                menuTarget = null;
                okTarget = null;
            }
        }
        // Moves each table card one step; the animation ends once the last card reports 0.
        if (tableCards != null && animating) {
            for (int j = 0; j < tableCards.size(); j++) {
                MovingSprite card = (MovingSprite) tableCards.elementAt(j);
                if (card != null) {
                    int result = card.stepTowardTarget();
                    if (j == tableCards.size() - 1 && result == 0) {
                        animating = false;
                    }
                }
            }
        }
    }

    /**
     * Positions each hand card left to right, one cardStep apart, moving selected cards up and the
     * raised card down by 8*(density+1). With animate false, cardStep and handStartX are
     * recomputed and cards are left to move toward the new targets in onTick. With animate true
     * the old spacing is kept and cards jump straight to their targets.
     */
    private void layoutCards(boolean animate) {
        if (handCards.size() > 0 && !animate) {
            // Step width: (screenWidth-60)/count+1, capped at 12 and raised to at least 9. For
            // example, width 240 with 13 cards gives 14, capped to 12. In compact layout the step
            // is instead (screenWidth - width/2)/count, capped at two thirds of a card width:
            // 213/13 = 16 under a cap of 36.
            int maxStep = 12;
            if (Game.compactLayout) {
                maxStep = (Game.screenWidth - handCardWidth / 2) / handCards.size();
                if (maxStep > (handCardWidth / 3 << 1)) {
                    maxStep = handCardWidth / 3 << 1;
                }
            }
            super.cardStep = (Game.screenWidth - 60) / handCards.size() + 1;
            if (super.cardStep > maxStep) {
                super.cardStep = maxStep;
            }
            if (super.cardStep < 9) {
                super.cardStep = 9;
            }
            if (Game.compactLayout) {
                super.cardStep = maxStep;
            }
            // Centres the hand, e.g. width 240, step 12, 13 cards of width 54: (240 - (156+42)) /
            // 2 + 27 = 48, and never lets the first card's left edge go off screen.
            handStartX = (Game.screenWidth - (super.cardStep * handCards.size() + (handCardWidth - super.cardStep)) >> 1) + handCardWidth / 2;
            if (handStartX < handCardWidth / 2) {
                handStartX = handCardWidth / 2;
            }
        }
        int cardX = handStartX;
        int handSize = handCards.size();
        int cardIdx = 0;
        while (cardIdx < handSize) {
            MovingSprite card = (MovingSprite) handCards.elementAt(cardIdx);
            int yOffset = 0;
            if (card.selected) {
                yOffset = -8 * (Game.density + 1);
            }
            card.targetX = cardX;
            card.targetY = handY + yOffset;
            // The tolerance is taken from the unraised target, before the raised card's extra
            // offset is added.
            card.tolerance = MathUtil.distance(card.currentX, card.currentY, card.targetX, card.targetY);
            if (cardIdx == raisedIndex && !Game.compactLayout) {
                card.targetY += 8 * (Game.density + 1);
            }
            cardX += super.cardStep;
            if (animate) {
                card.currentX = card.targetX;
                card.currentY = card.targetY;
            }
            cardIdx++;
        }
    }

    /**
     * The board, players, cards and HUD are all drawn through paintBoard before the base paint.
     */
    public final void paint(Graphics g) {
        paintBoard(g);
        super.paint(g);
    }

    /**
     * Draws each occupied seat's avatar, overlays and owner badge; the local player's avatar is
     * skipped during a game, where the hand takes its place.
     */
    public final void paintPlayers(Graphics g) {
        for (int i = 0; i < WorldScreen.maxPlayers; i++) {
            Avatar avatar = (Avatar) WorldScreen.players.elementAt(i);
            if (avatar.id != -1) {
                if (avatar.id != GameMidlet.current.id || !WorldScreen.inGame) {
                    avatar.paintAt(g, avatar.posX, avatar.posY, false);
                }
                avatar.drawOverlays(g, avatar.posX, avatar.posY);
                WorldScreen.paintOwnerBadge(g, avatar.posX, avatar.posY - 50, avatar);
            }
        }
    }

    /**
     * Draws the table in layers: base board, players, table cards, each seat's score and the turn
     * timer, then the hand, revealed cards, effects and HUD. Screens narrower than 150 draw cards
     * with drawSprite(g, false); on wider ones only the last table card gets its label.
     */
    public final void paintBoard(Graphics g) {
        super.paintBoard(g);
        paintPlayers(g);
        if (WorldScreen.inGame || WorldScreen.finished) {
            if ((WorldScreen.inGame || WorldScreen.finished) && (tableCards != null && tableCards.size() != 0)) {
                int cardIdx = 0;
                int tableSize = tableCards.size();
                while (cardIdx < tableSize) {
                    MovingSprite tableCard = (MovingSprite) tableCards.elementAt(cardIdx);
                    if (Game.screenWidth < 150) {
                        tableCard.drawSprite(g, false);
                    } else {
                        if (cardIdx == tableSize - 1) {
                            tableCard.drawLabel(g);
                        } else {
                            tableCard.drawSprite(g);
                        }
                    }
                    cardIdx++;
                }

                // Any drawn table cards restart the fly-in animation that onTick steps.
                if (!animating) {
                    animating = true;
                }
            }
            for (int i = 0; i < 4; i++) {
                Avatar player = (Avatar) WorldScreen.players.elementAt(i);
                if (player.id != -1) {
                    int yOffset = 0;
                    int xOffset = 0;
                    // Seat 2 is the local player's place at the bottom: its score sits 80 pixels
                    // higher and its timer goes just above the hand, while seats 1 and 3 shift 10
                    // pixels inward.
                    if (WorldScreen.seatOrder[i] == 2) {
                        yOffset = -80;
                    }
                    if (WorldScreen.seatOrder[i] == 1) {
                        xOffset = -10;
                    } else if (WorldScreen.seatOrder[i] == 3) {
                        xOffset = 10;
                    }
                    if (Game.screenWidth > 160) {
                        Game.highlightFont.drawText(g, new StringBuffer().append(player.getScore()).append(" ").append(Strings.coinsSuffix()).toString(),
                                WorldScreen.slots[WorldScreen.seatOrder[i]].posX + xOffset,
                                WorldScreen.slots[WorldScreen.seatOrder[i]].posY + 5 + yOffset,
                                WorldScreen.slots[WorldScreen.seatOrder[i]].color);
                    }
                    if (player.id == turnId && okTarget != WorldScreen.shopState) {
                        String timerText = "";
                        if (WorldScreen.startTime != 0L) {
                            // elapsedTime is before the deadline, so the difference is negative
                            // and its negation is the seconds left, e.g. a deadline 30000 ms after
                            // start read 5000 ms after start gives -25, shown as 25.
                            long elapsed = (WorldScreen.elapsedTime - WorldScreen.startTime) / 1000L;
                            timerText = new StringBuffer().append(timerText).append(-elapsed).toString(); // so giay
                        }
                        int timerX = WorldScreen.slots[WorldScreen.seatOrder[i]].posX;
                        int timerY = WorldScreen.slots[WorldScreen.seatOrder[i]].posY + 13 * BaseScreen.scale;
                        if (WorldScreen.seatOrder[i] == 2) {
                            timerY = handY - handCardHeight / 2 - 20 * BaseScreen.scale;
                        }
                        ScrollList.fillBox(timerX - 10 * BaseScreen.scale, timerY, 20 * BaseScreen.scale, BaseScreen.lineSpacing, 16776365, g);
                        g.setColor(332544);
                        g.drawRect(timerX - 10 * BaseScreen.scale, timerY, 20 * BaseScreen.scale, BaseScreen.lineSpacing);
                        Game.timerFont.drawText(g, timerText, timerX, timerY + 1, 2);
                    }
                }
            }
        }
        if (WorldScreen.inGame) {
            paintHand(g);
        }
        if (WorldScreen.inGame || WorldScreen.finished) {
            paintRevealed(g);
        }
        WorldScreen.paintEffects(g);
        Game.paintHud(g);
    }

    /**
     * Draws the hand in order so later cards overlap earlier ones, and remembers where the
     * selection arrow goes. A card still flipped is drawn through a temporary sprite built with
     * index -1 at the same position. The last card, the raised card, the one before it and
     * selected cards are drawn with labels; others are drawn with drawSprite only when the step is
     * at most 14 and the card has reached its target, and with drawShadow otherwise.
     */
    private synchronized void paintHand(Graphics g) {
        if (!WorldScreen.inGame) {
            return;
        }
        if (handCards == null || handCards.size() <= 0) {
            return;
        }
        int handCount = handCards.size();
        int arrowX = 0;
        int arrowY = 0;
        for (int i = 0; i < handCount; i++) {
            MovingSprite card = (MovingSprite) handCards.elementAt(i);
            MovingSprite cardRenderer = new MovingSprite((byte) -1, false);
            cardRenderer.currentX = card.currentX;
            cardRenderer.currentY = card.currentY;
            MovingSprite displayCard = card.flipped
                    ? cardRenderer : (MovingSprite) handCards.elementAt(i);
            if (Game.screenWidth < 150) {
                displayCard.drawSprite(g, false);
            } else if (!(i == handCount - 1 || i == raisedIndex
                    || card.selected || i == raisedIndex - 1
                    || displayCard.selected)) {
                if (super.cardStep <= 14
                        && displayCard.currentX == displayCard.targetX
                        && displayCard.currentY == displayCard.targetY) {
                    displayCard.drawSprite(g);
                } else {
                    displayCard.drawShadow(g);
                }
            } else {
                displayCard.drawLabel(g);
            }
            if (i == selectedIndex) {
                // The arrow sits over the current card's left edge and bobs 2 pixels on half of
                // each 10-tick cycle.
                arrowX = displayCard.currentX - handCardWidth / 2 + 5 * BaseScreen.scale;
                arrowY = displayCard.currentY - handCardHeight / 2 - 2
                        + (Game.animTick % 10 > 4 ? 2 : 0);
            }
            // At density 0 and scale 1, two glyphs flank the raised card during ticks 7 to 9 of
            // every 10-tick cycle.
            if (Game.density == 0 && i == raisedIndex && (Game.animTick % 10) > 6
                    && BaseScreen.scale == 1) {
                ScrollList.fontLarge.draw(0, card.currentX - 40,
                        card.currentY - 30, 0, g);
                ScrollList.fontLarge.draw(0, card.currentX - 10,
                        card.currentY - 30, 3, g);
            }
        }
        // The arrow is only drawn at density 0; at other densities the selection shows through the
        // card offsets alone.
        if (Game.density == 0) {
            MapScreen.getInstance().arrowSprite.drawFrame(0, arrowX, arrowY,
                    0, 33, g);
        }
    }

    /**
     * Lays out the revealed cards in a centred row at mid-board each frame, writing their
     * positions directly, spaced at most 12 pixels times scale; e.g. 13 cards on a 240-wide screen
     * start at centerX - 78 + 6.
     */
    private void paintRevealed(Graphics g) {
        if (revealedCards == null || revealedCards.size() == 0) {
            return;
        }
        int revealedCount = revealedCards.size();
        int cardSpacing = (Game.screenWidth - 60) / revealedCount + 1;
        if (cardSpacing > 12) {
            cardSpacing = 12;
        }
        int drawX = Game.centerX - (cardSpacing * revealedCount >> 1) + 6;
        int drawY = (Game.screenHeight + Game.barHeight) / 2;
        for (int idx = 0; idx < revealedCount; idx++) {
            MovingSprite card = (MovingSprite) revealedCards.elementAt(idx);
            card.currentX = drawX;
            card.currentY = drawY;
            drawX += cardSpacing * BaseScreen.scale;
            if (Game.screenWidth < 150) {
                card.drawSprite(g, false);
            } else if (idx == revealedCount - 1) {
                card.drawLabel(g);
            } else {
                card.drawSprite(g);
            }
        }
    }

    /**
     * Starts a round from the server's hand: resets seats and play state, sorts the new hand,
     * stacks every card flipped at mid-board so onTick deals it out, and sets the turn deadline
     * countdownSeconds from now. The opening rule is armed only when enforceOpening is on, the
     * local player starts and the hand holds card index 0.
     */
    public final void startRound(int startingPlayerId, byte countdownSeconds, Vector newHandCards) {
        GameScreen.resetScreen();
        updateBounds();
        computeSeats();
        WorldScreen.inGame = true;
        mustIncludeFirst = false;
        if (enforceOpening && startingPlayerId == GameMidlet.current.id) {
            for (int idx = 0; idx < newHandCards.size(); idx++) {
                if (((MovingSprite) newHandCards.elementAt(idx)).index == 0) {
                    mustIncludeFirst = true;
                    break;
                }
            }
        }
        revealedCards = null;
        tableCards = new Vector();
        lastPlayType = -1;
        lastPlayed = new byte[0];
        WorldScreen.busy = false;
        handCards = newHandCards;
        // Sorting happens before layout so the first layout places cards by index.
        sortCards(handCards);
        for (int j = 0; j < handCards.size(); j++) {
            MovingSprite card = (MovingSprite) handCards.elementAt(j);
            card.currentX = Game.centerX;
            card.currentY = (Game.screenHeight + Game.barHeight) / 2;
            card.flipped = true;
        }
        for (int i = 0; i < WorldScreen.maxPlayers; i++) {
            WorldScreen.players.elementAt(i);
        }
        WorldScreen.turnSeconds = countdownSeconds;
        WorldScreen.startTime = System.currentTimeMillis() + countdownSeconds * 1000;
        if (startingPlayerId == GameMidlet.current.id) {
            menuTarget = passButton;
        }
        MovingSprite2 starter = WorldScreen.findPlayer(startingPlayerId);
        WorldScreen.showBubble(new StringBuffer().append(starter.text).append(Strings.suffixJoin).toString(),
                20, starter.id);
        lastPlayType = -1;
        lastPlayed = new byte[0];
        selectedIndex = 2;
        turnId = startingPlayerId;
        layoutPlayers();
        layoutCards(false);
    }

    /**
     * Shows a play by any player: builds new table sprites that fly from that player's seat to a
     * randomly shifted spot near mid-board, then records the play and its type as the one to beat.
     * The local player's played cards leave the hand and the hand is re-laid out. The turn passes
     * to nextPlayerId with a fresh deadline, 30 seconds when turnSeconds is still 0.
     */
    public final void showPlay(int playerId, byte[] playedCards, int nextPlayerId) {
        mustIncludeFirst = false;
        if (playerId != -1) {
            // seatOrder maps the player's list index to a screen seat 0 to 3, which chooses the
            // fly-in start.
            int seat = WorldScreen.seatOrder[WorldScreen.indexOfPlayer(playerId)];
            int startX = 0;
            int startY = 0;
            switch (seat) {
                case 0: {
                    startX = Game.centerX;
                    startY = -27;
                    break;
                }
                case 1: {
                    startX = -10;
                    startY = (Game.screenHeight + Game.barHeight) / 2 - 20;
                    break;
                }
                case 2: {
                    startX = Game.centerX;
                    startY = Game.screenHeight + Game.barHeight - 20;
                    // For the local seat the cards start where they sat in the hand; the outer
                    // loop keeps going after each match, so the start ends up at the
                    // lowest-positioned matching card.
                    for (int j = handCards.size() - 1; j >= 0; j--) {
                        MovingSprite hand = (MovingSprite) handCards.elementAt(j);
                        for (int k = 0; k < playedCards.length; k++) {
                            if (hand.index == playedCards[k]) {
                                startX = hand.currentX;
                                startY = hand.currentY;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    startX = Game.screenWidth + 10;
                    startY = (Game.screenHeight + Game.barHeight) / 2 - 20;
                    break;
                }
            }
            int centerX = Game.centerX + MathUtil.random.nextInt(20);
            int centerY = Game.screenHeight / 2 - 20 * BaseScreen.scale + MathUtil.random.nextInt(25);
            int cardNum = playedCards.length;
            int cardSpacing = (Game.screenWidth - 60) / cardNum + 1;
            if (cardSpacing > 12) {
                cardSpacing = 12;
            }
            // Offsets from the centre for a right-to-left fill, e.g. 2 cards with spacing 12 give
            // 18, so targets are centerX-18 and centerX-6.
            int lastDrawX = (cardSpacing * cardNum >> 1) + 6;
            animating = true;
            tableCards = new Vector();
            lastPlayed = playedCards;
            int i = 0;
            while (i < cardNum) {
                MovingSprite card = new MovingSprite(playedCards[i]);
                // Start points are spread by the hand's cardStep while targets use cardSpacing, so
                // the fan changes width in flight.
                card.currentX = startX + i * cardStep;
                card.currentY = startY;
                card.targetX = centerX - lastDrawX;
                card.targetY = centerY;
                lastDrawX -= cardSpacing * BaseScreen.scale;
                tableCards.addElement(card);
                i++;
            }
            lastPlayType = CardRules.classify(lastPlayed);
        }
        if (playerId == GameMidlet.current.id) {
            removeCards(playedCards);
            selectedIndex = 0;
            layoutCards(false);
        }
        turnId = nextPlayerId;
        if (turnId == GameMidlet.current.id) {
            // The menu softkey is the play action when cards are already selected, otherwise pass.
            if (getSelectedCards().length == 0) {
                menuTarget = passButton;
            } else {
                menuTarget = WorldScreen.actionState;
            }
        } else {
            menuTarget = null;
        }
        if (WorldScreen.turnSeconds == 0) {
            WorldScreen.turnSeconds = 30;
        }
        WorldScreen.startTime = System.currentTimeMillis() + WorldScreen.turnSeconds * 1000;
    }

    /**
     * Handles a pass: shows a bubble over the passing player, hands the turn to nextId and
     * restarts the deadline. When clearTable is set the round's table is emptied, so the next
     * player may lead any type.
     */
    public final void onTurnChanged(int playerId, int nextId, boolean clearTable) {
        if (clearTable) {
            GameScreen.resetScreen();
        }
        MovingSprite2 player = WorldScreen.findPlayer(playerId);
        String bubbleText;
        if (player.text.equals("")) {
            bubbleText = Strings.textWaiting;
        } else {
            bubbleText = Strings.passLabel;
        }
        WorldScreen.showBubble(bubbleText, 60, player.id);
        turnId = nextId;
        if (clearTable) {
            tableCards = new Vector();
            lastPlayType = -1;
            lastPlayed = new byte[0];
        }
        if (turnId == GameMidlet.current.id) {
            if (getSelectedCards().length == 0) {
                menuTarget = passButton;
            } else {
                menuTarget = WorldScreen.actionState;
            }
        } else {
            menuTarget = null;
        }
        WorldScreen.startTime = System.currentTimeMillis() + WorldScreen.turnSeconds * 1000;
    }

    /**
     * Shows a player's remaining cards face up, normalized first; when they are the local
     * player's, the hand is emptied so only the revealed row is drawn.
     */
    public final void revealCards(int playerId, byte[] cards) {
        MovingSprite2 player = WorldScreen.findPlayer(playerId);
        CardRules.normalize(cards);
        revealedCards = new Vector();
        for (int idx = 0; idx < cards.length; idx++) {
            revealedCards.addElement(new MovingSprite(cards[idx]));
        }
        if (player != null && playerId == GameMidlet.current.id && handCards != null) {
            handCards.removeAllElements();
        }
    }

    // Each player's seat point, where paintPlayers draws him
    public final void layoutPlayers() {
        super.layoutPlayers();
        for (int i = 0; i < WorldScreen.maxPlayers; i++) {
            Avatar p = (Avatar) WorldScreen.players.elementAt(i);
            p.posX = WorldScreen.slots[WorldScreen.seatOrder[i]].x;
            p.posY = WorldScreen.slots[WorldScreen.seatOrder[i]].y;
        }
    }

    /**
     * Applies a round result to one player: experience never drops below zero, e.g. 5 with -12
     * becomes 0, and the score change is also copied to the local account when it is that player.
     * The chat line shows rank+1, so rank 0 reads as 1.
     */
    public static void addScore(int playerId, byte rank, int scoreDelta, int expDelta) {
        Avatar p = WorldScreen.findPlayer(playerId);
        if (p != null) {
            p.autoFollow = false;
            int newExp = p.experience + expDelta;
            if (newExp < 0) {
                newExp = 0;
            }
            p.setExperience(newExp);
            // setExperience writes the level the city shows, which the rooms read as the player's id
            p.level = (short) p.id;
            p.setScore(p.getScore() + scoreDelta);
            if (p.id == GameMidlet.current.id) {
                GameMidlet.current.setScore(p.getScore());
            }
        }
        WorldScreen.addChatMessage(playerId, new StringBuffer().append(Strings.textPoints).append(rank + 1).toString());
    }

    /**
     * Marks the round as over so onTick switches the ok key to shopState and hides play actions.
     */
    public static void endRound() {
        WorldScreen.busy = true;
    }

    /**
     * Shows a bubble over the local player and gives them the turn so the play softkeys come back.
     */
    public final void showLocalMessage(String msg) {
        WorldScreen.showBubble(msg, 100, GameMidlet.current.id);
        turnId = GameMidlet.current.id;
    }

    /**
     * Leaves the game view; with inGame false the hand is neither drawn nor handled.
     */
    public static void startRound() {
        GameScreen.resetScreen();
        WorldScreen.inGame = false;
    }

    /**
     * Walks the hand from the end so removing an element does not shift cards still to be checked.
     */
    private void removeCards(byte[] cardsToRemove) {
        for (int i = handCards.size() - 1; i >= 0; i--) {
            MovingSprite card = (MovingSprite) handCards.elementAt(i);
            for (int j = 0; j < cardsToRemove.length; j++) {
                if (card.index == cardsToRemove[j]) {
                    handCards.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Collects the indices of selected cards in hand order and normalizes them, so validation and
     * sending see the same ordering whatever order the hand is in.
     */
    private byte[] getSelectedCards() {
        Vector selected = new Vector();
        int n = handCards.size();
        for (int i = 0; i < n; i++) {
            MovingSprite card = (MovingSprite) handCards.elementAt(i);
            if (card.selected) {
                selected.addElement(card);
            }
        }
        int m = selected.size();
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            result[i] = ((MovingSprite) selected.elementAt(i)).index;
        }
        CardRules.normalize(result);
        return result;
    }
}
