/*
 * Turns a view click on the negative button into a call to the builder's negative listener,
 * passing the built dialog and BUTTON_NEGATIVE.
 */
package com.calvenex.game.util;

import android.content.DialogInterface;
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
		this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
