/*
 * Finishes a board animation. After the superclass's handling it reports the pile to MainActivity
 * and clears the animating flag. It then either advances hint playback or, when the game allows
 * it, starts the next automatic foundation move.
 */
package com.valnofen.arcade.spider;

import java.util.ArrayList;

import com.nineoldandroids.animation.Animator;

class BoardAnimListener extends LayoutAnimListener {
	final MainActivity activity;
	final PileType pileType;
	final int mode;

	public BoardAnimListener(MainActivity activity,
			ArrayList views, PileType pileType,
			int mode) {
		super(views);
		this.activity = activity;
		this.pileType = pileType;
		this.mode = mode;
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
			// Checked only after animating is cleared, so a chained move starts from an idle
			// board.
			if (activity.game.canAutoFoundation()) {
				this.activity.autoFoundation();
			}
		}
	}
}
