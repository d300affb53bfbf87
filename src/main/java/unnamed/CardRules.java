package unnamed;

import java.util.Vector;

// The rules of Tien Len's plays (a card: rank index / 4 from 3 up to 2, suit index % 4) and the dice room's players
public final class CardRules {

    // The players of the dice room, one board row each
    public static Vector players;

    // Sorts the cards from the lowest
    public static void normalize(byte[] cards) {
        for (int i = 1; i < cards.length; i++) {
            // Ascending by index, which orders by rank and then by suit.
            for (int j = i; j > 0 && cards[j - 1] > cards[j]; j--) {
                byte c = cards[j];
                cards[j] = cards[j - 1];
                cards[j - 1] = c;
            }
        }
    }

    // The kind of a sorted play: 0 single, 1 straight, 2 pair, 3 triple, 4 three pairs in a row, 5 four pairs in a row,
    // 6 four of a kind; -1 not a play. A straight or pairs in a row has no 2.
    public static byte classify(byte[] cards) {
        // Cards must be sorted first (normalize).
        int n = cards.length;
        if (n == 0) {
            return -1;
        }
        // Rank 12 is the 2: a top card of 2 rules out straights and pairs in a row. Pairs need an
        // even count.
        boolean same = true, run = cards[n - 1] / 4 < 12, pairs = run && n % 2 == 0;
        for (int i = 1; i < n; i++) {
            same &= cards[i] / 4 == cards[0] / 4;
            run &= cards[i] / 4 == cards[i - 1] / 4 + 1;
            // Odd positions repeat the previous rank, even ones step up by one: ranks 0,0,1,1,2,2
            // pass.
            pairs &= cards[i] / 4 == cards[i - 1] / 4 + (i % 2 == 0 ? 1 : 0);
        }
        if (same && n < 5) {
            // One card is a single, 2 a pair, 3 a triple, 4 four of a kind.
            return (byte) (n == 4 ? 6 : n == 1 ? 0 : n);
        }
        // Two cards of next ranks are no play.
        if (run && n >= 3) {
            return 1;
        }
        // Only three or four pairs in a row count; other pair runs are no play.
        return (byte) (pairs && n == 6 ? 4 : pairs && n == 8 ? 5 : -1);
    }
}
