/*
 * When run, asks the activity to animateToPosition with 300, PileType.POS_NONE and -1.
 */
package com.valnofen.arcade.spider;

class DelayedMoveRunnable implements Runnable {
  final MainActivity activity;

  DelayedMoveRunnable(MainActivity self) {
    activity = self;
  }

  public void run() {
    activity.animateToPosition(300, PileType.POS_NONE, -1);
  }
}
