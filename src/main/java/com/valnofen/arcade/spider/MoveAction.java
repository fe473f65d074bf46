/*
 * Record of one game action, kept in undo history and handed out as hints. It has getters only, so
 * its fields keep their constructor values, and it travels in Parcels as six ints.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One undoable step: cardCount cards moved from pile fromIndex of fromPos to pile toIndex of
 * toPos, or (ACTION_FACEUP) the last card of pile fromIndex turned face up. Parcel order is
 * kind, fromPos, toPos (as ordinals), cardCount, fromIndex, toIndex.
 */
public class MoveAction implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MoveActionCreator();
    private ActionKind kind;
    private PileType fromPos;
    private PileType toPos;
    /**
     * For a deal this is the 10 cards of one stock pile; for a face-up turn it is 1.
     */
    private int cardCount;
    /**
     * A column for moves and turns, or a stock pile index when fromPos is POS_STOCK.
     */
    private int fromIndex;
    private int toIndex;

    public MoveAction(ActionKind kind, PileType fromPos, PileType toPos, int cardCount, int fromIndex, int toIndex) {
        this.kind = kind;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.cardCount = cardCount;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public MoveAction(Parcel parcel) {
        // Enums are read back by ordinal into values(). Reordering the ActionKind or PileType
        // constants therefore changes the meaning of parcelled actions, and an out-of-range
        // ordinal throws ArrayIndexOutOfBoundsException.
        this.kind = ActionKind.values()[parcel.readInt()];
        this.fromPos = PileType.values()[parcel.readInt()];
        this.toPos = PileType.values()[parcel.readInt()];
        this.cardCount = parcel.readInt();
        this.fromIndex = parcel.readInt();
        this.toIndex = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public ActionKind getKind() {
        return this.kind;
    }

    public PileType getFromPos() {
        return this.fromPos;
    }

    public PileType getToPos() {
        return this.toPos;
    }

    public int getCardCount() {
        return this.cardCount;
    }

    public int getFromIndex() {
        return this.fromIndex;
    }

    public int getToIndex() {
        return this.toIndex;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.kind.ordinal());
        out.writeInt(this.fromPos.ordinal());
        out.writeInt(this.toPos.ordinal());
        out.writeInt(this.cardCount);
        out.writeInt(this.fromIndex);
        out.writeInt(this.toIndex);
    }
}
