/*
 * Rebuilds GameStat objects from a Parcel through GameStat's Parcel constructor; the untyped
 * Creator methods delegate to typed helpers.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

final class GameStatCreator implements Parcelable.Creator {
  public GameStat readGameStat(Parcel parcel) {
    return new GameStat(parcel);
  }

  public GameStat[] newGameStatArray(int count) {
    return new GameStat[count];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return readGameStat(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newGameStatArray(size);
  }
}
