/*
 * Running statistics for one level: recordWin updates them, reset clears them and the Parcel
 * methods carry them across process boundaries. Losses are kept apart, since only setLosses
 * changes them while every other counter moves through recordWin. The Parcel constructor reads the
 * nine ints in the order writeToParcel writes them, so the two must always change together.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Win and loss record of one level. Times are in seconds. The minimum and maximum fields take
 * the first win's values as they are. Parcel order is wins, losses, shortestWin, longestWin,
 * totalWinTime, fewestWinMoves, mostWinMoves, undoCount, highScore.
 */
public class DrawStat implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DrawStatCreator();
    private int wins;
    private int losses;
    private int shortestWin;
    private int longestWin;
    /**
     * Sum of all win times, which getAverageWin divides by wins.
     */
    private int totalWinTime;
    private int fewestWinMoves;
    private int mostWinMoves;
    private int undoCount;
    private int highScore;

    public DrawStat() {
    }

    public DrawStat(Parcel parcel) {
        this.wins = parcel.readInt();
        this.losses = parcel.readInt();
        this.shortestWin = parcel.readInt();
        this.longestWin = parcel.readInt();
        this.totalWinTime = parcel.readInt();
        this.fewestWinMoves = parcel.readInt();
        this.mostWinMoves = parcel.readInt();
        this.undoCount = parcel.readInt();
        this.highScore = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getWins() {
        return this.wins;
    }

    public int getLosses() {
        return this.losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public int getShortestWin() {
        return this.shortestWin;
    }

    public int getLongestWin() {
        return this.longestWin;
    }

    /**
     * Whole seconds, rounded down; 0 before the first win.
     */
    public int getAverageWin() {
        // Example: three wins totalling 250 seconds give 83. The zero check keeps the division
        // from throwing before the first win.
        return this.wins == 0 ? 0 : this.totalWinTime / this.wins;
    }

    public int getFewestWinMoves() {
        return this.fewestWinMoves;
    }

    public int getMostWinMoves() {
        return this.mostWinMoves;
    }

    /**
     * Undos summed over all won games.
     */
    public int getUndoCount() {
        return this.undoCount;
    }

    public int getHighScore() {
        return this.highScore;
    }

    public void recordWin(int time, int score, int moves, int undos) {
        // Taken before wins is incremented; it decides whether the extremes start from this win.
        boolean first = this.wins == 0;
        this.wins++;
        this.totalWinTime += time;
        this.undoCount += undos;
        // Without the first-win case, min against the initial 0 would hold shortestWin and
        // fewestWinMoves at 0 for good. Example: wins of 120 and then 100 seconds leave shortest
        // at 100 and longest at 120.
        this.shortestWin = first ? time : Math.min(this.shortestWin, time);
        this.longestWin = first ? time : Math.max(this.longestWin, time);
        this.fewestWinMoves = first ? moves : Math.min(this.fewestWinMoves, moves);
        this.mostWinMoves = first ? moves : Math.max(this.mostWinMoves, moves);
        // The best score is a maximum, so a lower later score never replaces it.
        this.highScore = first ? score : Math.max(this.highScore, score);
    }

    /**
     * Clears losses too, which recordWin never touches.
     */
    public void reset() {
        this.wins = 0;
        this.losses = 0;
        this.shortestWin = 0;
        this.longestWin = 0;
        this.totalWinTime = 0;
        this.fewestWinMoves = 0;
        this.mostWinMoves = 0;
        this.undoCount = 0;
        this.highScore = 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.wins);
        out.writeInt(this.losses);
        out.writeInt(this.shortestWin);
        out.writeInt(this.longestWin);
        out.writeInt(this.totalWinTime);
        out.writeInt(this.fewestWinMoves);
        out.writeInt(this.mostWinMoves);
        out.writeInt(this.undoCount);
        out.writeInt(this.highScore);
    }
}
