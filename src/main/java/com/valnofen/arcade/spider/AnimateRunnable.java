package com.valnofen.arcade.spider;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Starts the image animation and then sets up the board for activity.game. initialized is set false before
 * playUndoOrDeal runs, and the launch is tracked last.
 */
class AnimateRunnable implements Runnable
{
  final MainActivity activity;
  final ImageView image;
  final Animation animation;

  AnimateRunnable(MainActivity activity, ImageView image, Animation animation) {
    this.activity = activity;
    this.image = image;
    this.animation = animation;
  }
  @Override
  public void run() {
    image.startAnimation(animation);
    activity.setGame(activity.game);
    activity.initialized = false;
    activity.playUndoOrDeal();
    activity.trackLaunch();
  }
}
