/*
 * Flips a card after another animation finishes. On end it runs the two-step scaleX flip, and
 * CardFlipListener turns the card face up at the midpoint; start and cancel do nothing, and the
 * activity field is stored with the view.
 */
package com.valnofen.arcade.spider;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import android.view.View;

/**
 * The stored view must be a CardImageView, because onAnimationEnd casts it before flipping.
 */
class FlipViewListener extends AnimatorListenerAdapter
{
  final MainActivity activity;
  final View view;

  FlipViewListener(MainActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }
  @Override
  public void onAnimationStart(Animator animation)
  {
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    ((CardImageView)view).flip();
  }

  @Override
  public void onAnimationCancel(Animator animation)
  {
  }
}
