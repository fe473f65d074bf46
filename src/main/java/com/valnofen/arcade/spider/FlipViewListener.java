package com.valnofen.arcade.spider;

import android.view.View;

/**
 * The stored view must be a CardImageView, because callback b casts it before flipping.
 */
class FlipViewListener implements com.a.a.b
{
  final MainActivity activity;
  final View view;

  FlipViewListener(MainActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }
  @Override
  public void a(com.a.a.a animation)
  {
  }

  @Override
  public void b(com.a.a.a animation)
  {
    ((CardImageView)view).flip();
  }

  @Override
  public void c(com.a.a.a animation)
  {
  }
}
