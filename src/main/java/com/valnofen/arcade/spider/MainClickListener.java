/*
 * Toggles the activity's bottom bar on every click, whichever view was clicked.
 */
package com.valnofen.arcade.spider;

import android.view.View;

class MainClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainClickListener(MainActivity self) {
    activity = self;
  }

  @Override
  public void onClick(View v) {
    activity.toggleBottomBar();
  }
}
