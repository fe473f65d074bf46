package com.calvenex.game.util;

import android.view.View;

class PositiveClickListener implements View.OnClickListener{

	final DialogBuilder builder;
	final FullscreenDialog dialog;

	PositiveClickListener(DialogBuilder builder,
			FullscreenDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// -1 equals DialogInterface.BUTTON_POSITIVE, so listeners can switch on which.
		this.builder.positiveListener.onClick(this.dialog, -1);
	}

}
