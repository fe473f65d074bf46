/*
 * Rebuilds Card objects and Card arrays when a Parcel is unpacked.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Card. The untyped overrides delegate to typed helpers that read
 * through Card(Parcel).
 */
final class CardCreator implements Parcelable.Creator {
  public Card readCard(Parcel parcel) {
    return new Card(parcel);
  }

  /**
   * Returns a Card[] filled with nulls, so the Object[] from newArray can be cast back to Card[].
   */
  public Card[] newCardArray(int count) {
    return new Card[count];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return readCard(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newCardArray(size);
  }
}
