/*
 * Lays out the theme dialog's card-back picker again on the first global layout only; after that
 * done stays true and the listener, still registered, does nothing.
 */
package com.valnofen.arcade.spider;

import android.view.ViewTreeObserver;

class ThemeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final ThemeDialog owner;
  boolean done;

  ThemeLayoutListener(ThemeDialog self) {
    this.owner = self;
    this.done = false;
  }

  @Override
  public void onGlobalLayout() {
    if (!done) {
      done = true;
      owner.cardbackPicker.relayout();
    }
  }
}
