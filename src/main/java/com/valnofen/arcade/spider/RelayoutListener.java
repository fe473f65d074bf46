package com.valnofen.arcade.spider;

import android.view.ViewTreeObserver;

/**
 * Calls layoutPics on every global layout pass of the observed tree.
 */
class RelayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CardBackActivity activity;

	RelayoutListener(CardBackActivity card)
	{
		activity = card;
	}

	@Override
	public void onGlobalLayout()
	{
		activity.layoutPics();
	}
}
