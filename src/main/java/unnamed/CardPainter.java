package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Paints the cards of the card table at their current point (the centre): rank index / 4 from 3 up to 2, suit index % 4;
// a negative index is a card face down
public final class CardPainter {

    private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final String SUITS = "\u2660\u2663\u2666\u2665";

    // A card under the next one: its corner shows
    public void drawSprite(Graphics g, MovingSprite card) {
        drawCard(g, card, WorldScreen.cardWidth, WorldScreen.cardHeight, false);
    }

    // A card on the move, with its shadow
    public void drawShadow(Graphics g, MovingSprite card) {
        g.setColor(0x202020);
        // The shadow is drawn first, 2 pixels down and right, so the card covers it.
        g.fillRect(card.currentX - WorldScreen.cardWidth / 2 + 2, card.currentY - WorldScreen.cardHeight / 2 + 2, WorldScreen.cardWidth, WorldScreen.cardHeight);
        drawSprite(g, card);
    }

    // A card shown whole: its suit big in the middle too
    public void drawLabel(Graphics g, MovingSprite card) {
        drawCard(g, card, WorldScreen.cardWidth, WorldScreen.cardHeight, true);
    }

    // A small screen's card; faceDown shows its back
    public void drawSprite(Graphics g, MovingSprite card, boolean faceDown) {
        if (faceDown) {
            // Only the position is copied; a back never shows as selected.
            MovingSprite back = new MovingSprite((byte) -1);
            back.currentX = card.currentX;
            back.currentY = card.currentY;
            card = back;
        }
        // The small screen's size is fixed at 26 by 32.
        drawCard(g, card, 26, 32, false);
    }

    private static void drawCard(Graphics g, MovingSprite card, int w, int h, boolean whole) {
        int x = card.currentX - w / 2, y = card.currentY - h / 2;
        // Backs are blue, selected cards tinted, others white.
        g.setColor(card.index < 0 ? 0x2050a0 : card.selected ? 0xfff0b0 : 0xffffff);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0);
        g.drawRoundRect(x, y, w, h, 6, 6);
        if (card.index < 0) {
            return;
        }
        int colour = Game.font.color;
        // Suits 2 and 3 are drawn red.
        Game.font.color = card.column > 1 ? 0xd00000 : 0;
        // row picks the rank (0-12), column the suit (0-3).
        Game.font.drawText(g, RANKS[card.row], x + 2, y + 1, 0);
        Game.font.drawText(g, SUITS.substring(card.column, card.column + 1), x + 2, y + 1 + Game.font.getHeight(), 0);
        if (whole) {
            Game.font.drawText(g, SUITS.substring(card.column, card.column + 1), card.currentX, card.currentY, 2);
        }
        // The font is shared, so its colour is put back.
        Game.font.color = colour;
    }
}
