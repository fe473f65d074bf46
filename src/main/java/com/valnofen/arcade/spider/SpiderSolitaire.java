/*
 * Holds the whole state of one game and the rules that change it. startGame and restart rebuild
 * the board from the stored layout through deal. The UI then takes runs, tests and makes drops,
 * deals rows and sends complete runs to the foundations. dropCards, dealRow and nextAutoMove keep
 * no history and turn nothing face up, so callers must record their own MoveActions and flips;
 * popUndo then replays a group in reverse.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Two-deck Spider Solitaire: 5 stock piles of 10 cards, 10 tableau columns and 8 foundations.
 * A deal is a layout, a permutation of the deck indices 0..103. Its first 54 entries go to the
 * columns round-robin (entry k to column k % 10) and the other 50 fill stock piles 0..4 in turn.
 * Deck index i is rank i % 13 + 1 of run i / 13, and the level picks the suit of each run.
 * <p>
 * Undo history is a list of groups, one per player action, each an ArrayList of MoveAction.
 * Parcel order is level, score, moves, time, undoCount, won, presetDeal, layout, the stock,
 * tableau and foundation piles, then the undo history.
 */
public class SpiderSolitaire implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SpiderSolitaireCreator();
    /** Suits per level: 0 spades only, 1 hearts and spades, 2 all four. */
    private static final int[][] LEVEL_SUITS = {{3}, {2, 3}, {0, 1, 2, 3}};
    /**
     * The pile lists are cleared and refilled, never replaced, so the live lists that the getters
     * hand out stay valid across deals and Parcel reads.
     */
    private final ArrayList[] stock = newPiles(5);
    private final ArrayList[] tableau = newPiles(10);
    private final ArrayList[] foundation = newPiles(8);
    /**
     * Each element is one group; popUndo always takes the most recent one.
     */
    private final ArrayList undo = new ArrayList();
    private final Random random = new Random();
    /**
     * Entry k is the deck index dealt at position k; it is kept so restart deals the same game
     * again.
     */
    private int[] layout;
    /**
     * Index into LEVEL_SUITS; deal throws for any value outside 0..2.
     */
    private int level;
    /**
     * Set to 500 by every deal; popUndo takes off 100 for each undone foundation move.
     */
    private int score;
    private int moves;
    private int time;
    /**
     * Counts undone groups, not single actions.
     */
    private int undoCount;
    private boolean won;
    /**
     * While true, startGame prefers a preset layout whenever one is offered.
     */
    private boolean presetDeal = true;

    public SpiderSolitaire(int[][] presetLayouts) {
        startGame(presetLayouts);
    }

    /**
     * Reads the fields in writeToParcel's order. readList fills the existing pile lists, so the
     * final arrays are kept, and the class loader lets the Cards and MoveActions inside be
     * rebuilt.
     */
    public SpiderSolitaire(Parcel parcel) {
        level = parcel.readInt();
        score = parcel.readInt();
        moves = parcel.readInt();
        time = parcel.readInt();
        undoCount = parcel.readInt();
        won = parcel.readByte() == (byte) 1;
        presetDeal = parcel.readByte() == (byte) 1;
        layout = parcel.createIntArray();
        ClassLoader loader = SpiderSolitaire.class.getClassLoader();
        for (ArrayList pile : allPiles()) {
            parcel.readList(pile, loader);
        }
        parcel.readList(undo, loader);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(level);
        out.writeInt(score);
        out.writeInt(moves);
        out.writeInt(time);
        out.writeInt(undoCount);
        out.writeByte(won ? (byte) 1 : (byte) 0);
        out.writeByte(presetDeal ? (byte) 1 : (byte) 0);
        out.writeIntArray(layout);
        // allPiles gives stock, tableau and foundation in a fixed order, which the reading
        // constructor relies on.
        for (ArrayList pile : allPiles()) {
            out.writeList(pile);
        }
        out.writeList(undo);
    }

    public int describeContents() {
        return 0;
    }

    private static ArrayList[] newPiles(int count) {
        ArrayList[] piles = new ArrayList[count];
        for (int i = 0; i < count; i++) {
            piles[i] = new ArrayList();
        }
        return piles;
    }

    private ArrayList[] allPiles() {
        // 23 slots: stock at 0..4, tableau at 5..14 and foundation at 15..22. Only references are
        // copied, so clearing an entry clears the real pile.
        ArrayList[] piles = new ArrayList[23];
        System.arraycopy(stock, 0, piles, 0, 5);
        System.arraycopy(tableau, 0, piles, 5, 10);
        System.arraycopy(foundation, 0, piles, 15, 8);
        return piles;
    }

    private static Card last(ArrayList pile) {
        return pile.isEmpty() ? null : (Card) pile.get(pile.size() - 1);
    }

    /** Index of the pile holding this very card, or -1. */
    private static int indexOf(ArrayList[] piles, Card card) {
        for (int i = 0; i < piles.length; i++) {
            if (piles[i].contains(card)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether card may lie on onto: onto face up and one rank higher, of the same suit if asked. */
    private static boolean fits(Card card, Card onto, boolean sameSuit) {
        // Example: a 6 fits on a face-up 7, but not on a face-down 7 and not on null.
        return onto != null && onto.isFaceUp() && onto.getRank() == card.getRank() + 1
                && (!sameSuit || onto.getSuit() == card.getSuit());
    }

    /** Where the movable run at the end of the column starts; the size if there is none. */
    private static int runStart(ArrayList column) {
        // Walks up from the last card while each card fits, same suit, on the one above it.
        // Example: a face-down 10 followed by a face-up 9, 8 and 7 of one suit gives 1, because
        // the 9 stops at the face-down card. A face-down last card gives the size.
        int start = column.size();
        if (start > 0 && last(column).isFaceUp()) {
            start--;
            while (start > 0 && fits((Card) column.get(start), (Card) column.get(start - 1), true)) {
                start--;
            }
        }
        return start;
    }

    // ----- game setup -----

    /** New game at the current level: a random preset layout when allowed, else a random deal. */
    public void startGame(int[][] presetLayouts) {
        if (presetDeal && presetLayouts != null && presetLayouts.length > 0) {
            // Cloned so a later shuffle cannot alter the caller's preset. Each preset must hold
            // 104 entries, because deal reads that many.
            layout = presetLayouts[random.nextInt(presetLayouts.length)].clone();
        } else {
            layout = new int[104];
            for (int i = 0; i < 104; i++) {
                layout[i] = i;
            }
            shuffle();
        }
        deal();
    }

    /** Deals the stored layout again. */
    public void restart() {
        deal();
    }

    /** Shuffles the stored layout for the next restart; the board is left alone. */
    public void shuffle() {
        // Fisher-Yates: j is drawn from 0..i, so every permutation is equally likely as far as
        // Random allows.
        for (int i = layout.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = layout[i];
            layout[i] = layout[j];
            layout[j] = swap;
        }
    }

    private void deal() {
        // Clears every pile through allPiles, then the undo history, so no card or group survives
        // from the last game.
        for (ArrayList pile : allPiles()) {
            pile.clear();
        }
        undo.clear();
        won = false;
        score = 500;
        moves = 0;
        time = 0;
        undoCount = 0;
        // Read at deal time, so restart also uses a level changed by setLevel.
        int[] suits = LEVEL_SUITS[level];
        for (int k = 0; k < 104; k++) {
            int i = layout[k];
            // Example: deck index 40 is rank 2 of run 3; at level 1 the suit is suits[3 % 2],
            // which is 3.
            Card card = new Card(i % 13 + 1, suits[i / 13 % suits.length], i);
            // Positions 0..53 give columns 0..3 six cards each and columns 4..9 five. Positions
            // 54..103 fill stock piles 0 to 4, ten cards each.
            if (k < 54) {
                tableau[k % 10].add(card);
            } else {
                stock[(k - 54) / 10].add(card);
            }
        }
        for (ArrayList column : tableau) {
            // Only each column's top card starts face up; every column holds at least five cards,
            // so last is never null here.
            last(column).setFaceUp(true);
        }
    }

    // ----- piles and positions -----

    public ArrayList getStockPile(int pile) {
        return stock[pile];
    }

    public ArrayList getTableau(int col) {
        return tableau[col];
    }

    public ArrayList getFoundation(int f) {
        return foundation[f];
    }

    public int indexInFoundation(Card card) {
        return indexOf(foundation, card);
    }

    public int findStockIndex(Card card) {
        return indexOf(stock, card);
    }

    /**
     * Searches the tableau, then the stock, then the foundations; a card found nowhere gives
     * POS_NONE with index -1.
     */
    public PosIndex positionOf(Card card) {
        int i = indexOf(tableau, card);
        if (i >= 0) {
            return new PosIndex(PileType.POS_TABEAU, i);
        }
        i = indexOf(stock, card);
        if (i >= 0) {
            return new PosIndex(PileType.POS_STOCK, i);
        }
        i = indexOf(foundation, card);
        return new PosIndex(i >= 0 ? PileType.POS_FOUNDATION : PileType.POS_NONE, i);
    }

    // ----- moving runs -----

    /**
     * The face-up, same-suit, descending run at the end of the column (empty when the last card
     * is face down), or null for an empty column.
     */
    public ArrayList getMovableRun(int col) {
        ArrayList column = tableau[col];
        // Returns a copy, so changing it leaves the column untouched.
        return column.isEmpty() ? null : new ArrayList(column.subList(runStart(column), column.size()));
    }

    /** The cards from this card to its column's end if they form a movable run, else null. */
    public ArrayList getDragRun(Card card) {
        int col = indexOf(tableau, card);
        if (col < 0) {
            return null;
        }
        ArrayList column = tableau[col];
        int pos = column.indexOf(card);
        // Example: with runStart 3 in a six-card column, the card at 4 gives cards 4 and 5, and
        // the card at 2 gives null.
        return pos < runStart(column) ? null : new ArrayList(column.subList(pos, column.size()));
    }

    /** The column if the run may be dropped there (an empty column takes any run), else -1. */
    public int findDropColumn(ArrayList cards, int column, boolean sameSuit) {
        ArrayList target = tableau[column];
        // Only the run's first card is checked against the target's last card; an empty cards list
        // throws.
        return target.isEmpty() || fits((Card) cards.get(0), last(target), sameSuit) ? column : -1;
    }

    /** Moves the cards from their column to the given one, with no undo record and no flip. */
    public void dropCards(ArrayList cards, int column) {
        // The run's first card must lie in some column, or the -1 index throws. The cards are
        // appended in their given order.
        tableau[indexOf(tableau, (Card) cards.get(0))].removeAll(cards);
        tableau[column].addAll(cards);
    }

    /**
     * Tap-to-move: sends the card's drag run onto a same-suit card one higher, else any card one
     * higher, else an empty column (unless the run already fills its own column), and records
     * the move. A face-down card it uncovers is put in flipped but not turned.
     *
     * @return the moved cards; empty when nothing moved
     */
    public ArrayList autoMoveCard(Card card, ArrayList flipped) {
        ArrayList run = getDragRun(card);
        if (run == null) {
            return new ArrayList();
        }
        int from = indexOf(tableau, card);
        int to = -1;
        // Pass 0 wants a same-suit target, pass 1 any suit and pass 2 an empty column; the first
        // fit ends both loops. Example: a 7 of spades, with an 8 of hearts ending column 5 and an
        // 8 of spades ending column 7, goes to column 7.
        for (int pass = 0; pass < 3 && to < 0; pass++) {
            for (int c = 0; c < 10 && to < 0; c++) {
                boolean fitsPass = pass < 2 ? !tableau[c].isEmpty()
                        : tableau[c].isEmpty() && run.size() < tableau[from].size();
                if (c != from && fitsPass && findDropColumn(run, c, pass == 0) >= 0) {
                    to = c;
                }
            }
        }
        if (to < 0) {
            return new ArrayList();
        }
        dropCards(run, to);
        ArrayList actions = new ArrayList();
        // The move is recorded before the face-up action. popUndo works backward, so it turns the
        // uncovered card down while that card is still last, and only then brings the run back
        // over it.
        actions.add(new MoveAction(ActionKind.ACTION_MOVE, PileType.POS_TABEAU, PileType.POS_TABEAU, run.size(), from, to));
        Card uncovered = last(tableau[from]);
        if (uncovered != null && !uncovered.isFaceUp()) {
            // Left face down: the caller must turn it, because the recorded action only turns it
            // back.
            flipped.add(uncovered);
            actions.add(new MoveAction(ActionKind.ACTION_FACEUP, PileType.POS_TABEAU, PileType.POS_TABEAU, 1, from, from));
        }
        // Each call makes its own undo group; score and moves are not touched.
        saveMoves(actions);
        return run;
    }

    // ----- dealing from the stock -----

    /** The stock pile that deals next (the highest non-empty one), or -1. */
    public int getDealIndex() {
        // Piles deal from 4 down to 0, the reverse of the order in which deal fills them.
        for (int p = 4; p >= 0; p--) {
            if (!stock[p].isEmpty()) {
                return p;
            }
        }
        return -1;
    }

    /** A row may be dealt only while stock is left and no column is empty. */
    public boolean canDeal() {
        for (ArrayList column : tableau) {
            if (column.isEmpty()) {
                return false;
            }
        }
        return getDealIndex() >= 0;
    }

    /** Deals the next stock pile face up, card i onto column i, with no undo record. */
    public ArrayList dealRow() {
        // The cards are copied before the pile is cleared so they survive. Card i goes to column
        // i, the order that popUndo's deal branch reverses. The caller must record a POS_STOCK
        // action carrying this pile index.
        int p = getDealIndex();
        ArrayList cards = new ArrayList();
        if (p >= 0) {
            cards.addAll(stock[p]);
            stock[p].clear();
            for (int i = 0; i < cards.size(); i++) {
                ((Card) cards.get(i)).setFaceUp(true);
                tableau[i].add(cards.get(i));
            }
        }
        return cards;
    }

    // ----- completed runs -----

    private int completeColumn() {
        for (int c = 0; c < 10; c++) {
            // A movable run of exactly 13 cards runs from King down to Ace of one suit, since
            // ranks only go from 1 to 13; the lowest such column wins.
            if (tableau[c].size() - runStart(tableau[c]) == 13) {
                return c;
            }
        }
        return -1;
    }

    private int freeFoundation() {
        for (int f = 0; f < 8; f++) {
            if (foundation[f].isEmpty()) {
                return f;
            }
        }
        return -1;
    }

    public boolean canAutoFoundation() {
        return hasAutoMove();
    }

    /** A King-to-Ace run ends some column and a foundation is free. */
    public boolean hasAutoMove() {
        return completeColumn() >= 0 && freeFoundation() >= 0;
    }

    /**
     * Moves one complete run to the first free foundation, with no undo record and no flip.
     *
     * @return {column, foundation}, or {-1, -1} when there is none
     */
    public int[] nextAutoMove() {
        int col = completeColumn();
        int f = freeFoundation();
        if (col < 0 || f < 0) {
            return new int[]{-1, -1};
        }
        // subList is a view: addAll copies the run, King first, into the foundation, and clear
        // then removes it from the column. The card beneath is left as it was.
        List run = tableau[col].subList(tableau[col].size() - 13, tableau[col].size());
        foundation[f].addAll(run);
        run.clear();
        return new int[]{col, f};
    }

    /**
     * Eight full foundations mean all 104 cards are home; won is not set here.
     */
    public boolean isSolved() {
        for (ArrayList pile : foundation) {
            if (pile.size() < 13) {
                return false;
            }
        }
        return true;
    }

    /** The stock is spent and every tableau card is face up. */
    public boolean canAutoComplete() {
        if (getDealIndex() >= 0) {
            return false;
        }
        for (ArrayList column : tableau) {
            for (Object card : column) {
                if (!((Card) card).isFaceUp()) {
                    return false;
                }
            }
        }
        return true;
    }

    // ----- undo -----

    /** Pushes one undo group. */
    public void saveMoves(ArrayList actions) {
        // Copies the list, so the caller may reuse or change actions afterward.
        undo.add(new ArrayList(actions));
    }

    /** Appends the actions to the last undo group, or pushes a group if there is none. */
    public void recordMoves(ArrayList actions) {
        // Joins follow-up actions to the previous group, so one popUndo reverts them all together.
        if (undo.isEmpty()) {
            saveMoves(actions);
        } else {
            ((ArrayList) undo.get(undo.size() - 1)).addAll(actions);
        }
    }

    /** Undo is offered while history is left and the game is not won. */
    public boolean canUndo() {
        return !won && !undo.isEmpty();
    }

    /**
     * Reverts the last undo group, last action first.
     *
     * @return the cards that moved or were turned face down
     */
    public ArrayList popUndo() {
        ArrayList changed = new ArrayList();
        if (undo.isEmpty()) {
            return changed;
        }
        ArrayList group = (ArrayList) undo.remove(undo.size() - 1);
        for (int a = group.size() - 1; a >= 0; a--) {
            MoveAction action = (MoveAction) group.get(a);
            ArrayList target = tableau[action.getFromIndex()];
            if (action.getKind() == ActionKind.ACTION_FACEUP) {
                // Assumes the turned card is still last, which holds when later actions were
                // undone first.
                last(target).setFaceUp(false);
                changed.add(last(target));
            } else if (action.getFromPos() == PileType.POS_STOCK) {
                // A deal: the last card of each column goes back, so the pile keeps its order.
                ArrayList pile = stock[action.getFromIndex()];
                // Every column gives back its last card, column 0 first, so the pile is rebuilt
                // face down in its dealt order.
                for (ArrayList column : tableau) {
                    Card card = (Card) column.remove(column.size() - 1);
                    card.setFaceUp(false);
                    pile.add(card);
                    changed.add(card);
                }
            } else {
                boolean home = action.getToPos() == PileType.POS_FOUNDATION;
                ArrayList source = home ? foundation[action.getToIndex()] : tableau[action.getToIndex()];
                // Example: cardCount 3 from a pile of 8 is subList 5..8. The view is copied into
                // target and into changed before clear, because clearing first would leave nothing
                // to copy.
                List cards = source.subList(source.size() - action.getCardCount(), source.size());
                target.addAll(cards);
                changed.addAll(cards);
                cards.clear();
                if (home) {
                    score -= 100;
                }
            }
        }
        // Counted once per group, however many actions the group held.
        undoCount++;
        return changed;
    }

    // ----- hints -----

    /**
     * Moves of a column's movable run onto a face-up card one rank higher elsewhere, same-suit
     * targets first. A run is never hinted onto another suit while it already lies on a face-up
     * card one higher (a tail of a run always lies on such a card, so only whole runs are
     * hinted). With no such move, one deal hint if a deal is possible.
     */
    public ArrayList getHints() {
        ArrayList hints = new ArrayList();
        // Pass 0 lists same-suit targets and pass 1 other-suit ones, so same-suit hints come
        // first.
        for (int pass = 0; pass < 2; pass++) {
            for (int from = 0; from < 10; from++) {
                ArrayList column = tableau[from];
                int start = runStart(column);
                if (start == column.size()) {
                    continue;
                }
                Card first = (Card) column.get(start);
                // Example: a run that starts with a 7 of spades lying on a face-up 8 of hearts is
                // seated, so pass 1 offers no other-suit 8 for it.
                boolean seated = start > 0 && fits(first, (Card) column.get(start - 1), false);
                for (int to = 0; to < 10; to++) {
                    Card target = last(tableau[to]);
                    // target is null for an empty column, but fits fails first, so getSuit is
                    // never called on it and empty columns are never hinted.
                    if (to != from && fits(first, target, false) && (target.getSuit() == first.getSuit()) == (pass == 0)
                            && (pass == 0 || !seated)) {
                        hints.add(new MoveAction(ActionKind.ACTION_MOVE, PileType.POS_TABEAU, PileType.POS_TABEAU,
                                column.size() - start, from, to));
                    }
                }
            }
        }
        if (hints.isEmpty() && canDeal()) {
            // Shaped like a deal's undo record: POS_STOCK, ten cards and the next stock pile.
            hints.add(new MoveAction(ActionKind.ACTION_MOVE, PileType.POS_STOCK, PileType.POS_TABEAU, 10, getDealIndex(), 0));
        }
        return hints;
    }

    // ----- state -----

    public boolean isGameOver() {
        return won;
    }

    public void setWon(boolean won) {
        this.won = won;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public int getLevel() {
        return level;
    }

    /** Takes effect at the next startGame. */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    /** Seconds played. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setPresetDeal(boolean presetDeal) {
        // Read only by startGame; false forces a shuffled identity layout.
        this.presetDeal = presetDeal;
    }
}
