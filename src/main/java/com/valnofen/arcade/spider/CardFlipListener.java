package com.valnofen.arcade.spider;

/**
 * Sets the owner's card face up and posts a redraw. The owner must hold a non-null card.
 */
class CardFlipListener implements com.a.a.b {
  final CardImageView owner;

  CardFlipListener(CardImageView self) {
    owner = self;
  }

  @Override
  public void a(com.a.a.a animation)
  {
  }

  @Override
  public void b(com.a.a.a animation) {
    owner.card.setFaceUp(true);
    owner.postInvalidate();
  }

  @Override
  public void c(com.a.a.a animation)
  {
  }
}
