/*
 * Parcelable creator that rebuilds MoveAction objects through their Parcel constructor and
 * allocates typed arrays.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

final class MoveActionCreator implements Parcelable.Creator {
    public MoveAction createFromParcel(Parcel parcel) {
        return new MoveAction(parcel);
    }

    public MoveAction[] newArray(int i) {
        return new MoveAction[i];
    }
}
