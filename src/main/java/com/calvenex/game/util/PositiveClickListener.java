/*
 * Turns a view click on the positive button into a call to the builder's positive listener,
 * passing the built dialog and BUTTON_POSITIVE.
 */
package com.calvenex.game.util;

import android.content.DialogInterface;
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
		this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
	}

}
