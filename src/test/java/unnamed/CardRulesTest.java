package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Tien Len's plays as CardRules classifies them (a card: rank index / 4 from 3 up to 2, suit index % 4)
public class CardRulesTest {

    private static byte kind(int... cards) {
        byte[] b = new byte[cards.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) cards[i];
        }
        // Classified after normalize, so cards may be given in any order.
        CardRules.normalize(b);
        return CardRules.classify(b);
    }

    @Test
    public void classifiesThePlays() {
        // Kinds: 0 single, 1 straight, 2 pair, 3 three of a kind, 4 three pairs in a row, 5 four
        // pairs in a row, 6 four of a kind, -1 no play.
        assertEquals(0, kind(5));
        assertEquals(2, kind(9, 8));
        assertEquals(3, kind(8, 9, 11));
        assertEquals(6, kind(8, 9, 10, 11));
        assertEquals(1, kind(0, 4, 8));
        // Ranks 8, 9, 10 and 11 given out of order still make a straight.
        assertEquals(1, kind(40, 44, 36, 32));
        assertEquals(4, kind(0, 1, 4, 5, 8, 9));
        assertEquals(5, kind(0, 1, 4, 5, 8, 9, 12, 13));
        // Two cards of different ranks are no play; neither is a straight with a gap, nor only two
        // pairs in a row.
        assertEquals(-1, kind(0, 4));
        assertEquals(-1, kind(0, 8, 12));
        assertEquals(-1, kind(0, 1, 4, 5));
    }

    // A 2 (rank 12) is a single or a set, never part of a straight or of pairs in a row
    @Test
    public void theTwosStandAlone() {
        assertEquals(0, kind(51));
        assertEquals(2, kind(48, 51));
        assertEquals(6, kind(48, 49, 50, 51));
        // Ranks 10, 11 and 12 make no straight because the last card is a 2.
        assertEquals(-1, kind(40, 44, 48));
        assertEquals(-1, kind(40, 41, 44, 45, 48, 49));
    }
}
