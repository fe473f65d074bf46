package com.valnofen.arcade.spider;

import android.view.ViewTreeObserver;

/**
 * Calls layoutPics on the first global layout pass of the observed tree only; layoutPics itself
 * requests a layout, so calling it on every pass would relayout for ever.
 */
class RelayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CardBackActivity activity;
	boolean done;

	RelayoutListener(CardBackActivity card)
	{
		activity = card;
	}

	@Override
	public void onGlobalLayout()
	{
		if (!done) {
			done = true;
			activity.layoutPics();
		}
	}
}
