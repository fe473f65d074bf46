package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds three DrawStat records, and reset clears all three.
 */
public class GameStat implements Parcelable {
    public static final Parcelable.Creator CREATOR = new GameStatCreator();
    private DrawStat oneDrawStat;
    private DrawStat overallStat;
    private DrawStat threeDrawStat;

    public GameStat() {
        this.oneDrawStat = new DrawStat();
        this.threeDrawStat = new DrawStat();
        this.overallStat = new DrawStat();
    }

    /**
     * Parcel order is one-draw, three-draw, overall. If this order and writeToParcel's drift
     * apart, the records swap.
     */
    public GameStat(Parcel parcel) {
        this.oneDrawStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
        this.threeDrawStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
        this.overallStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public DrawStat getOneDrawStat() {
        return this.oneDrawStat;
    }

    public DrawStat getOverallStat() {
        return this.overallStat;
    }

    public DrawStat getThreeDrawStat() {
        return this.threeDrawStat;
    }

    public void reset() {
        this.oneDrawStat.reset();
        this.threeDrawStat.reset();
        this.overallStat.reset();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.oneDrawStat, flags);
        parcel.writeParcelable(this.threeDrawStat, flags);
        parcel.writeParcelable(this.overallStat, flags);
    }
}
