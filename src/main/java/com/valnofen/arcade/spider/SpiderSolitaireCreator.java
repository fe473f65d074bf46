/*
 * Rebuilds SpiderSolitaire objects from a Parcel through SpiderSolitaire's Parcel constructor. The
 * Creator is not generic, so both methods return Object.
 */
package com.valnofen.arcade.spider;

import android.os.Parcel;
import android.os.Parcelable;

final class SpiderSolitaireCreator implements Parcelable.Creator {
  public SpiderSolitaire toSpiderSolitaire(Parcel source) {
    return new SpiderSolitaire(source);    
  }

  public SpiderSolitaire[] toSpiderSolitaireArray(int size) {
    return new SpiderSolitaire[size];    
  }

  @Override
  public Object createFromParcel(Parcel in) {
    return toSpiderSolitaire(in);
  }

  @Override
  public Object[] newArray(int size) {
    // Allocates an empty typed array for the framework to fill.
    return toSpiderSolitaireArray(size);
  }

}
