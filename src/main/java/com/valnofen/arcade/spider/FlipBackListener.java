/*
 * Chains a flip after another animation: when that animation ends, the stored card view runs its
 * two-step scaleX flip, which turns the card face up at the midpoint.
 */
package com.valnofen.arcade.spider;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Flips the stored card view in onAnimationEnd.
 */
class FlipBackListener extends AnimatorListenerAdapter
{
  final MainActivity activity;
  final CardImageView card;

  FlipBackListener(MainActivity activity, CardImageView card) {
    this.activity = activity;
    this.card = card;
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    card.flip();
  }

  @Override
  public void onAnimationCancel(Animator animation)
  {
  }
}
