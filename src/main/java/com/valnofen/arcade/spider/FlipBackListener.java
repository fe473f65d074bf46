package com.valnofen.arcade.spider;

/**
 * Flips the stored card view in callback b.
 */
class FlipBackListener implements com.a.a.b
{
  final MainActivity activity;
  final CardImageView card;

  FlipBackListener(MainActivity activity, CardImageView card) {
    this.activity = activity;
    this.card = card;
  }

  @Override
  public void a(com.a.a.a animation)
  {
  }

  @Override
  public void b(com.a.a.a animation) {
    card.flip();
  }

  @Override
  public void c(com.a.a.a animation)
  {
  }
}
