package com.valnofen.arcade.spider;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Keeps the move details until the animation ends, then passes them unchanged to
 * animateHintCards. The constructor takes sourceIndex before targetIndex, which is the same order
 * animateHintCards uses.
 */
class MoveEndListener extends AnimatorListenerAdapter
{
  final MainActivity activity;
  final ArrayList cards;
  final PileType position;
  final int targetIndex;
  final int sourceIndex;
  final int count;

  MoveEndListener(MainActivity self, ArrayList cards, PileType position, int sourceIndex, int targetIndex, int count) {
    activity = self;
    this.cards = cards;
    this.position = position;
    this.sourceIndex = sourceIndex;
    this.targetIndex = targetIndex;
    this.count = count;
  }
  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    activity.animateHintCards(cards, position, sourceIndex, targetIndex, count);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }
}
