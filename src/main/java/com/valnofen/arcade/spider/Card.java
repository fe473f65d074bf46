/*
 * Playing-card model holding rank, suit, position index, and face-up and marked flags. It is
 * parcelable, so it can be written to and rebuilt from a Parcel. getImageName turns rank, suit and
 * the class-wide art settings into a drawable resource name. The art settings are static, so
 * changing them affects the next name lookup of every card.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CardCreator();
    /**
     * Class-wide art selector; -1 means unset, which defers the choice to newArt.
     */
    public static int artStyle = -1;
    public static boolean newArt = false;
    private int index;
    private boolean faceUp;
    private boolean marked;
    private int rank;
    private int suit;

    public Card(int r, int s, int idx) {
        rank = r;
        suit = s;
        index = idx;
        faceUp = false;
        marked = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them: suit, rank and index, then one byte per
     * flag, where 1 means true and any other byte means false.
     */
    public Card(Parcel parcel) {
        setSuit(parcel.readInt());
        setRank(parcel.readInt());
        setIndex(parcel.readInt());
        setFaceUp(parcel.readByte() == (byte) 1);
        setMarked(parcel.readByte() == (byte) 1);
    }

    public static void setArtStyle(int style) {
        artStyle = style;
    }

    public static void setNewArt(boolean isNewArt) {
        newArt = isNewArt;
    }

    static boolean isNewArt() {
        return newArt;
    }

    /**
     * Resets only the two flags; rank, suit and index stay unchanged.
     */
    public void clearFlags() {
        this.faceUp = false;
        this.marked = false;
    }

    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return this.index;
    }

    public String getImageName() {
        String name;
        // A rank or suit of -1 yields the green card-back name, whatever the art settings.
        if (this.rank == -1 || this.suit == -1) {
            return "cardback_greenpattern";
        }
        // Suits 0 to 3 map to c, d, h and s; any other value yields the prefix Unknown.
        switch (this.suit) {
            case 0:
                name = "c";
                break;
            case 1:
                name = "d";
                break;
            case 2:
                name = "h";
                break;
            case 3:
                name = "s";
                break;
            default:
                name = "Unknown";
                break;
        }
        // Face cards keep numeric names such as 11.
        String rankStr = Integer.toString(this.rank);
        String imageName;
        // An explicit art style takes precedence over newArt. Example: suit 2, rank 12 and
        // artStyle 2 give h12_104x145_sharp50_3, while rank 10 would give h10_104x145_sharp50_2.
        if (artStyle != -1) {
            switch (artStyle) {
                case 0:
                    imageName = name + rankStr + "_104x145_sharp50__new3b";
                    return imageName;
                case 1:
                    imageName = name + rankStr + "_104x145_sharp50_2";
                    return imageName;
                case 2:
                    if (this.rank <= 10) {
                        imageName = name + rankStr + "_104x145_sharp50_2";
                    } else {
                        imageName = name + rankStr + "_104x145_sharp50_3";
                    }
                    return imageName;
                case 3:
                    if (this.rank <= 10) {
                        imageName = name + rankStr + "_104x145_sharp50_2";
                    } else {
                        imageName = name + rankStr + "_104x145_sharp50_4";
                    }
                    return imageName;
                // Unrecognized styles fall back to the _2 naming.
                default:
                    imageName = name + rankStr + "_104x145_sharp50_2";
                    return imageName;
            }
        } else if (isNewArt()) {
            imageName = name + rankStr + "_104x145_sharp50_2";
        } else {
            imageName = name + rankStr + "_104x145_sharp50__new3b";
        }
        return imageName;
    }

    public int getRank() {
        return this.rank;
    }

    public int getSuit() {
        return this.suit;
    }

    public boolean isFaceUp() {
        return this.faceUp;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setRank(int r) {
        this.rank = r;
    }

    public void setSuit(int s) {
        this.suit = s;
    }

    /**
     * Field order must match the Parcel constructor; each flag takes one byte.
     */
    public void writeToParcel(Parcel out, int flags) {
        byte b;
        out.writeInt(this.suit);
        out.writeInt(this.rank);
        out.writeInt(this.index);
        if (this.faceUp) {
            b = (byte) 1;
        } else {
            b = (byte) 0;
        }
        out.writeByte(b);
        if (this.marked) {
            b = (byte) 1;
        } else {
            b = (byte) 0;
        }
        out.writeByte(b);
    }
}
