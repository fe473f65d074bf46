/*
 * Tests the SpiderSolitaire model and DrawStat on their own, without an activity, by building
 * boards directly in the piles and calling the move, hint, deal, undo and parcel methods. Boards
 * are compared through board(), which flattens all 23 piles into one string of card index, suit
 * and face. That lets a test check that an undo or a parcel round trip restores every pile
 * exactly. Robolectric supplies the Parcel used by the save tests.
 */
package com.valnofen.arcade.spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpiderSolitaireTest {
    /**
     * Suit numbers 0 to 3 passed to Card; the level test builds its one-, two- and four-suit sets
     * from them.
     */
    private static final int C = 0, D = 1, H = 2, S = 3;

    private static int[] reversedLayout() {
        int[] layout = new int[104];
        for (int i = 0; i < 104; i++) {
            // Card index 103 comes first, counting down to 0, so the expected index at each dealt
            // position is easy to compute.
            layout[i] = 103 - i;
        }
        return layout;
    }

    /** A game whose piles are all cleared, for hand-built boards. */
    private static SpiderSolitaire emptyGame() {
        // Only the tableau and stock are cleared here; the tests rely on a new game's foundations
        // being empty.
        SpiderSolitaire game = new SpiderSolitaire((int[][]) null);
        for (int i = 0; i < 10; i++) {
            game.getTableau(i).clear();
            if (i < 5) {
                game.getStockPile(i).clear();
            }
        }
        return game;
    }

    /** Adds cards of one suit to a column and returns the last one added. */
    private static Card put(SpiderSolitaire game, int col, boolean faceUp, int suit, int... ranks) {
        Card card = null;
        for (int rank : ranks) {
            card = new Card(rank, suit, 0);
            card.setFaceUp(faceUp);
            game.getTableau(col).add(card);
        }
        return card;
    }

    private static Card last(SpiderSolitaire game, int col) {
        ArrayList column = game.getTableau(col);
        return (Card) column.get(column.size() - 1);
    }

    private static MoveAction move(PileType from, PileType to, int count, int fromIndex, int toIndex) {
        return new MoveAction(ActionKind.ACTION_MOVE, from, to, count, fromIndex, toIndex);
    }

    /** Every pile as index/suit/face per card, to compare boards. */
    private static String board(SpiderSolitaire game) {
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < 23; p++) {
            // Piles 0-4 are stock, 5-14 tableau and 15-22 foundations. A '|' ends each pile, so
            // moving a card between piles changes the string even when the card order is the same.
            ArrayList pile = p < 5 ? game.getStockPile(p) : p < 15 ? game.getTableau(p - 5) : game.getFoundation(p - 15);
            for (Object o : pile) {
                Card card = (Card) o;
                text.append(card.getIndex()).append(card.getSuit()).append(card.isFaceUp() ? '^' : 'v').append(' ');
            }
            text.append('|');
        }
        return text.toString();
    }

    @Test
    public void dealsTheLayoutWithTheLevelsSuits() {
        int[] layout = reversedLayout();
        int[][] levelSuits = {{S}, {H, S}, {C, D, H, S}};
        SpiderSolitaire game = new SpiderSolitaire(new int[][]{layout});
        for (int level = 0; level < 3; level++) {
            game.setLevel(level);
            game.startGame(new int[][]{layout});
            for (int col = 0; col < 10; col++) {
                ArrayList column = game.getTableau(col);
                // The first 54 cards go across the ten columns row by row, so columns 0 to 3 get a
                // sixth card: 6*4 + 5*6 = 54.
                assertEquals(col < 4 ? 6 : 5, column.size());
                for (int row = 0; row < column.size(); row++) {
                    Card card = (Card) column.get(row);
                    // Row-major deal: the card at row r of column c is layout[r*10 + c]; for
                    // example, row 1 of column 3 is layout[13] = 90.
                    assertEquals(layout[row * 10 + col], card.getIndex());
                    // Rank is the index mod 13 plus 1, so index 90 gives 90 % 13 + 1 = 13.
                    assertEquals(card.getIndex() % 13 + 1, card.getRank());
                    int[] suits = levelSuits[level];
                    // The suit cycles through the level's suit set by index / 13. At level 1,
                    // index 90 is block 6, and 6 % 2 = 0 picks hearts.
                    assertEquals(suits[card.getIndex() / 13 % suits.length], card.getSuit());
                    assertEquals(row == column.size() - 1, card.isFaceUp());
                }
            }
            for (int p = 0; p < 5; p++) {
                assertEquals(10, game.getStockPile(p).size());
                // Stock pile p starts at layout[54 + p*10], so the stock takes the remaining 50
                // indices in order, ten per pile.
                assertEquals(layout[54 + p * 10], ((Card) game.getStockPile(p).get(0)).getIndex());
                assertFalse(((Card) game.getStockPile(p).get(9)).isFaceUp());
            }
        }
        // restart deals the same layout afresh; shuffle changes only the next restart
        game.getTableau(0).clear();
        game.setScore(3);
        // A changed score and an emptied column show that restart rebuilds the board and puts the
        // score back to 500.
        game.restart();
        String dealt = board(game);
        assertEquals(layout[0], ((Card) game.getTableau(0).get(0)).getIndex());
        assertEquals(500, game.getScore());
        // shuffle() leaves the current board untouched; only the next restart deals differently.
        game.shuffle();
        assertEquals(dealt, board(game));
        game.restart();
        assertNotEquals(dealt, board(game));
        // With the preset deal turned off, startGame does not reproduce the earlier board even
        // when given the same layout.
        game.setPresetDeal(false);
        game.startGame(new int[][]{layout});
        assertNotEquals(dealt, board(game));
    }

    @Test
    public void dropsNeedOneRankHigherAndTheSuitWhenAsked() {
        SpiderSolitaire game = emptyGame();
        Card seven = put(game, 0, true, S, 7);
        put(game, 1, true, S, 8);
        put(game, 2, true, H, 8);
        put(game, 3, true, S, 9);
        put(game, 4, false, S, 8);
        ArrayList run = game.getDragRun(seven);
        // findDropColumn takes the run, a column and whether the suit must match, and returns the
        // column or -1. Column 1's spade 8 fits either way, and column 2's hearts 8 fits only
        // without the suit rule. Column 3's 9 is two ranks up, column 4's 8 is face down, and
        // empty column 5 takes the run.
        assertEquals(1, game.findDropColumn(run, 1, true));
        assertEquals(-1, game.findDropColumn(run, 2, true));
        assertEquals(2, game.findDropColumn(run, 2, false));
        assertEquals(-1, game.findDropColumn(run, 3, false));
        assertEquals(-1, game.findDropColumn(run, 4, false));
        assertEquals(5, game.findDropColumn(run, 5, true));
        game.dropCards(run, 2);
        // Column 0 is empty after the drop, so it has no movable run.
        assertNull(game.getMovableRun(0));
        assertSame(seven, last(game, 2));
        // 7 of spades on 8 of hearts is no run: only the 7 can be dragged
        assertNull(game.getDragRun((Card) game.getTableau(2).get(0)));
        assertEquals(Arrays.asList(seven), game.getMovableRun(2));
        Card stockCard = new Card(1, S, 0);
        game.getStockPile(0).add(stockCard);
        // Stock cards are never draggable.
        assertNull(game.getDragRun(stockCard));
    }

    @Test
    public void tapPicksSameSuitThenAnySuitThenEmptyAndUndoes() {
        SpiderSolitaire game = emptyGame();
        Card hidden = put(game, 0, false, C, 1);
        Card seven = put(game, 0, true, S, 7);
        put(game, 1, true, H, 8);
        put(game, 2, true, S, 8);
        put(game, 3, true, D, 3);
        ArrayList flipped = new ArrayList();
        // A face-down card is not moved, and an empty list comes back.
        assertTrue(game.autoMoveCard(hidden, flipped).isEmpty());
        // The 7 goes to column 2's spade 8 ahead of column 1's hearts 8, because a same-suit
        // target wins.
        assertEquals(Arrays.asList(seven), game.autoMoveCard(seven, flipped));
        assertSame(seven, last(game, 2));
        // The uncovered card is reported in flipped but left face down; turning it up is left to
        // the caller.
        assertEquals(Arrays.asList(hidden), flipped);
        assertFalse(hidden.isFaceUp());
        hidden.setFaceUp(true);
        // Undo turns the card back down, even though it was turned up outside the model.
        game.popUndo();
        assertEquals(Arrays.asList(hidden, seven), game.getTableau(0));
        assertFalse(hidden.isFaceUp());
        // The undo count counts undos performed, while canUndo() is false once the stack is empty.
        assertEquals(1, game.getUndoCount());
        assertFalse(game.canUndo());

        game.getTableau(2).clear();
        // With the spade 8 gone, the 7 falls back to the hearts 8.
        game.autoMoveCard(seven, new ArrayList());
        assertSame(seven, last(game, 1));
        game.popUndo();
        game.getTableau(1).clear();
        // With both 8s gone, the 7 goes to the first empty column, column 1.
        game.autoMoveCard(seven, new ArrayList());
        assertEquals(Arrays.asList(seven), game.getTableau(1));
        // nowhere to go: only empty columns are left, and the 3 already fills its own column
        assertTrue(game.autoMoveCard(last(game, 3), new ArrayList()).isEmpty());
    }

    @Test
    public void dealNeedsEveryColumnFilledAndUndoesBackToTheStock() {
        SpiderSolitaire game = new SpiderSolitaire(new int[][]{reversedLayout()});
        String before = board(game);
        ArrayList pile = new ArrayList(game.getStockPile(4));
        ArrayList column = new ArrayList(game.getTableau(3));
        game.getTableau(3).clear();
        // A single empty column blocks the deal.
        assertFalse(game.canDeal());
        game.getTableau(3).addAll(column);
        // Deals take stock piles from the highest index down: pile 4 first, then pile 3.
        assertEquals(4, game.getDealIndex());
        assertEquals(pile, game.dealRow());
        for (int col = 0; col < 10; col++) {
            assertSame(pile.get(col), last(game, col));
            assertTrue(last(game, col).isFaceUp());
        }
        assertEquals(3, game.getDealIndex());
        ArrayList actions = new ArrayList();
        // The deal is recorded after it happens, as the activity does. popUndo() then returns the
        // ten dealt cards and restores the exact board.
        actions.add(move(PileType.POS_STOCK, PileType.POS_TABEAU, game.getStockPile(4).size(), 4, -1));
        game.saveMoves(actions);
        assertEquals(10, game.popUndo().size());
        assertEquals(before, board(game));
        assertEquals(pile, game.getStockPile(4));
    }

    @Test
    public void completeRunGoesHomeAndUndoesWithTheMoveThatMadeIt() {
        SpiderSolitaire game = emptyGame();
        Card hidden = put(game, 4, false, H, 5);
        put(game, 4, true, S, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2);
        Card ace = put(game, 5, true, S, 1);
        // No complete run exists before the ace is placed.
        assertFalse(game.hasAutoMove());
        game.autoMoveCard(ace, new ArrayList());
        assertTrue(game.canAutoFoundation());
        // nextAutoMove carries out one move and returns its source column and foundation, here
        // column 4 to foundation 0; {-1, -1} means no move is left.
        assertArrayEquals(new int[]{4, 0}, game.nextAutoMove());
        assertEquals(13, game.getFoundation(0).size());
        assertEquals(0, game.indexInFoundation(ace));
        assertEquals(Arrays.asList(hidden), game.getTableau(4));
        // The card under the run stays face down; turning it and adding the 100 bonus are left to
        // the caller.
        assertFalse(hidden.isFaceUp());
        assertArrayEquals(new int[]{-1, -1}, game.nextAutoMove());
        // as MainActivity.autoFoundation does
        hidden.setFaceUp(true);
        game.setScore(game.getScore() + 100);
        ArrayList actions = new ArrayList();
        actions.add(move(PileType.POS_TABEAU, PileType.POS_FOUNDATION, 13, 4, 0));
        actions.add(new MoveAction(ActionKind.ACTION_FACEUP, PileType.POS_TABEAU, PileType.POS_TABEAU, 1, 4, 4));
        // Added to the entry saved by autoMoveCard, so one popUndo returns 15 cards and empties
        // the stack: 13 from the foundation, the turned card and the ace.
        game.recordMoves(actions);
        assertEquals(15, game.popUndo().size());
        assertFalse(game.canUndo());
        // The score returns to its value before the ace move, so the 100 bonus is undone too.
        assertEquals(500, game.getScore());
        assertTrue(game.getFoundation(0).isEmpty());
        assertEquals(13, game.getTableau(4).size());
        assertFalse(hidden.isFaceUp());
        assertEquals(Arrays.asList(ace), game.getTableau(5));
        // isSolved is true only once all eight foundations hold 13 cards.
        for (int f = 0; f < 8; f++) {
            assertFalse(game.isSolved());
            for (int rank = 13; rank > 0; rank--) {
                game.getFoundation(f).add(new Card(rank, S, 0));
            }
        }
        assertTrue(game.isSolved());
    }

    @Test
    public void hintsPutSameSuitFirstThenDealThenNothing() {
        SpiderSolitaire game = emptyGame();
        put(game, 0, true, H, 7);
        put(game, 1, true, S, 8, 7);
        put(game, 2, true, H, 8);
        put(game, 3, true, D, 9);
        put(game, 3, true, C, 8);
        put(game, 4, true, S, 9);
        // Each row is from column, to column and card count. Same-suit moves come first: the
        // hearts 7 onto the hearts 8, then the spade 8-7 run onto the spade 9. The other-suit
        // moves follow.
        int[][] expected = {{0, 2, 1}, {1, 4, 2}, {0, 3, 1}, {2, 4, 1}};
        ArrayList hints = game.getHints();
        assertEquals(expected.length, hints.size());
        for (int i = 0; i < expected.length; i++) {
            MoveAction hint = (MoveAction) hints.get(i);
            assertEquals(PileType.POS_TABEAU, hint.getFromPos());
            assertEquals(PileType.POS_TABEAU, hint.getToPos());
            assertArrayEquals(expected[i], new int[]{hint.getFromIndex(), hint.getToIndex(), hint.getCardCount()});
        }
        game = emptyGame();
        for (int col = 0; col < 10; col++) {
            put(game, col, true, S, 1);
            // One spade ace per column and ten cards in stock pile 2; no column move exists, so
            // the only hint is a deal from pile 2.
            game.getStockPile(2).add(new Card(5, S, 0));
        }
        hints = game.getHints();
        assertEquals(1, hints.size());
        MoveAction deal = (MoveAction) hints.get(0);
        assertEquals(PileType.POS_STOCK, deal.getFromPos());
        assertEquals(2, deal.getFromIndex());
        game.getStockPile(2).clear();
        // With the stock empty as well, there is no hint at all.
        assertTrue(game.getHints().isEmpty());
    }

    @Test
    public void gameSurvivesAParcelWithItsUndoHistory() {
        SpiderSolitaire game = new SpiderSolitaire((int[][]) null);
        game.setLevel(2);
        // Level 2 with a null layout deals a four-suit game.
        game.startGame(null);
        // An empty save followed by an undo makes the undo count 1 before the parcel is written.
        game.saveMoves(new ArrayList());
        game.popUndo();
        String before = board(game);
        game.dealRow();
        ArrayList actions = new ArrayList();
        actions.add(move(PileType.POS_STOCK, PileType.POS_TABEAU, 0, 4, -1));
        game.saveMoves(actions);
        game.setScore(420);
        game.setMoves(3);
        game.setTime(65);
        Parcel out = Parcel.obtain();
        // writeValue stores the game as a Parcelable, and marshall and unmarshall pass it through
        // bytes as a save to file would.
        out.writeValue(game);
        byte[] bytes = out.marshall();
        out.recycle();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        in.setDataPosition(0);
        SpiderSolitaire restored = (SpiderSolitaire) in.readValue(SpiderSolitaire.class.getClassLoader());
        in.recycle();
        // Level, score, moves, time and the undo count all come back.
        assertArrayEquals(new int[]{2, 420, 3, 65, 1}, new int[]{restored.getLevel(), restored.getScore(),
                restored.getMoves(), restored.getTime(), restored.getUndoCount()});
        assertEquals(board(game), board(restored));
        // The undo stack is saved too: undoing the deal puts its cards back in stock pile 4.
        ArrayList back = restored.popUndo();
        assertEquals(before, board(restored));
        assertEquals(back, restored.getStockPile(4));
        // A restart after the restore deals the original layout again, which matches the board
        // before the deal.
        restored.restart();
        assertEquals(before, board(restored));
    }

    private static int[] stats(DrawStat s) {
        return new int[]{s.getWins(), s.getLosses(), s.getShortestWin(), s.getLongestWin(), s.getAverageWin(),
                s.getFewestWinMoves(), s.getMostWinMoves(), s.getUndoCount(), s.getHighScore()};
    }

    @Test
    public void drawStatRecordsWinsSurvivesAParcelAndResets() {
        DrawStat stat = new DrawStat();
        // The arguments are time, score, moves and undos.
        stat.recordWin(100, 600, 150, 2);
        stat.recordWin(51, 700, 120, 3);
        stat.recordWin(300, 550, 200, 0);
        stat.setLosses(4);
        // Shortest and longest times are 51 and 300, and the average (100 + 51 + 300) / 3
        // truncates to 150. Fewest and most moves are 120 and 200, undos add up to 2 + 3 + 0 = 5,
        // and the best score is 700.
        int[] expected = {3, 4, 51, 300, 150, 120, 200, 5, 700};
        assertArrayEquals(expected, stats(stat));
        Parcel parcel = Parcel.obtain();
        stat.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading back through the DrawStat(Parcel) constructor must restore every field.
        assertArrayEquals(expected, stats(new DrawStat(parcel)));
        parcel.recycle();
        stat.reset();
        // reset() zeroes all nine values, losses included.
        assertArrayEquals(new int[9], stats(stat));
    }
}
