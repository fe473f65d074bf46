package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a DrawStat record for each level (easy, medium, hard), and reset clears all three.
 */
public class GameStat implements Parcelable {
    public static final Parcelable.Creator CREATOR = new GameStatCreator();
    private DrawStat easyStat;
    private DrawStat hardStat;
    private DrawStat mediumStat;

    public GameStat() {
        this.easyStat = new DrawStat();
        this.mediumStat = new DrawStat();
        this.hardStat = new DrawStat();
    }

    /**
     * Parcel order is easy, medium, hard. If this order and writeToParcel's drift
     * apart, the records swap.
     */
    public GameStat(Parcel parcel) {
        this.easyStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
        this.mediumStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
        this.hardStat = (DrawStat) parcel.readParcelable(DrawStat.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public DrawStat getEasyStat() {
        return this.easyStat;
    }

    public DrawStat getHardStat() {
        return this.hardStat;
    }

    public DrawStat getMediumStat() {
        return this.mediumStat;
    }

    public void reset() {
        this.easyStat.reset();
        this.mediumStat.reset();
        this.hardStat.reset();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.easyStat, flags);
        parcel.writeParcelable(this.mediumStat, flags);
        parcel.writeParcelable(this.hardStat, flags);
    }
}
