/*
 * Steps through a list of suggested moves one at a time, telling the activity which cards to show
 * and where they go. setHintMoves loads the list and resets the position. showHint sets the
 * activity's hintActive flag and shows the first move. Each later advanceHint call shows the next
 * move, and the call after the last move clears hintActive.
 */
package com.valnofen.arcade.spider;

import java.util.ArrayList;

class HintPlayer {
    final MainActivity activity;
    private int hintIndex;
    private ArrayList hintMoves;

    public HintPlayer(MainActivity activity) {
        this.activity = activity;
        this.hintMoves = null;
    }

    public void advanceHint() {
        if (this.activity.hintActive) {
            // After the last hint, the next call ends the session instead of wrapping around to
            // the first move.
            if (this.hintIndex >= this.hintMoves.size()) {
                this.activity.hintActive = false;
                return;
            }
            MoveAction action = (MoveAction) this.hintMoves.get(this.hintIndex);
            PileType location = action.getToPos();
            // Moves that start from the stock are shown at the stock itself rather than at a
            // destination pile.
            if (action.getFromPos() == PileType.POS_STOCK) {
                location = PileType.POS_STOCK;
            }
            int cnt = action.getToIndex();
            ArrayList cards = new ArrayList();
            switch (action.getFromPos()) {
                case POS_TABEAU:
                    int count = this.activity.game.getTableau(action.getFromIndex()).size();
                    // Takes the moved run from the end of the tableau: a size of 8 with 3 cards
                    // gives indexes 5, 6 and 7.
                    for (int i = count - action.getCardCount(); i < count; i++) {
                        cards.add(this.activity.game.getTableau(action.getFromIndex()).get(i));
                    }
                    break;
                case POS_STOCK:
                    cards.addAll(this.activity.game.getStockPile(action.getFromIndex()));
                    break;
                default:
                    break;
            }
            // The step number passed to the activity is 1-based for display.
            this.activity.showHintText(cards, location, cnt, this.hintIndex + 1, this.hintMoves.size());
            this.hintIndex++;
        }
    }

    void setHintMoves(ArrayList moves) {
        this.hintMoves = moves;
        this.hintIndex = 0;
    }

    public void showHint() {
        if (this.hintMoves != null) {
            this.activity.hintActive = true;
            this.hintIndex = 0;
            advanceHint();
        }
    }
}
