package com.calvenex.game.util;

import android.view.View;

class NegativeClickListener implements View.OnClickListener{

	final DialogBuilder builder;
	final FullscreenDialog dialog;

	NegativeClickListener(DialogBuilder builder,
			FullscreenDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// -2 equals DialogInterface.BUTTON_NEGATIVE, so listeners can switch on which.
		this.builder.negativeListener.onClick(this.dialog, -2);
	}

}
