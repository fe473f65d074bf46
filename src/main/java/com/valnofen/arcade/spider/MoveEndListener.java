package com.valnofen.arcade.spider;

import java.util.ArrayList;

/**
 * Keeps the move details until callback b, then passes them unchanged to showHintText. The
 * constructor takes sourceIndex before targetIndex, which is the same order showHintText uses.
 */
class MoveEndListener implements com.a.a.b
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
  public void a(com.a.a.a animation) {
  }

  @Override
  public void b(com.a.a.a animation) {
    activity.showHintText(cards, position, sourceIndex, targetIndex, count);
  }

  @Override
  public void c(com.a.a.a animation) {
  }
}
