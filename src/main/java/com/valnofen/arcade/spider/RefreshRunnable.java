/*
 * When run, has the activity add all card views again.
 */
package com.valnofen.arcade.spider;

class RefreshRunnable implements Runnable
{
  final MainActivity activity;

  RefreshRunnable(MainActivity self) {
    activity = self;
  }

  @Override
  public void run() {
    activity.addAllCardViews();
  }
}
