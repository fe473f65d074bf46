/*
 * Attached to the shrink half of a card flip. When the view has shrunk to zero width, it turns the
 * card face up and redraws, so the grow half shows the face; owner.card must be non-null.
 */
package com.valnofen.arcade.spider;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class CardFlipListener extends AnimatorListenerAdapter {
  final CardImageView owner;

  CardFlipListener(CardImageView self) {
    owner = self;
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    owner.card.setFaceUp(true);
    owner.postInvalidate();
  }

  @Override
  public void onAnimationCancel(Animator animation)
  {
  }
}
