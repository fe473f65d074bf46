package com.valnofen.arcade.spider;

import java.util.ArrayList;

import com.nineoldandroids.animation.Animator;

class DeckLoadCallback extends LayoutAnimListener {
	final MainActivity activity;
	final com.valnofen.arcade.spider.PileType pileType;
	final int mode;

	public DeckLoadCallback(MainActivity activity,
			ArrayList assets, com.valnofen.arcade.spider.PileType playstate,
			int cancelPlay) {
		super(assets);
		this.activity = activity;
		pileType = playstate;
		mode = cancelPlay;
	}

	@Override
	public void onAnimationEnd(Animator r) {
		// A null result skips the superclass handling.
		if (r != null) {
			super.onAnimationEnd(r);
		}
		// The pile is finished and animating is cleared even when the result is null.
		this.activity.onAnimationFinished(this.pileType);
		// Cancel mode steps to the next hint; any other mode may chain an automatic foundation move.
		if (this.mode == MainActivity.MODE_CANCEL) {
			this.activity.animating = false;
			this.activity.hintPlayer.advanceHint();
		} else {
			this.activity.animating = false;
			if (activity.game.canAutoFoundation()) {
				this.activity.autoFoundation();
			}
		}
	}
}
