/*
 * Rebuilds DrawStat objects from a Parcel through DrawStat's Parcel constructor; the untyped
 * Creator methods delegate to typed helpers.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawStatCreator implements Parcelable.Creator {
  public DrawStat readDrawStat(Parcel parcel) {
    return new DrawStat(parcel);
  }

  public DrawStat[] newDrawStatArray(int count) {
    return new DrawStat[count];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return readDrawStat(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newDrawStatArray(size);
  }
}
