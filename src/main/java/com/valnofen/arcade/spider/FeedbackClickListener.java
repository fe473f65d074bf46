/*
 * Dialog button handler that starts the support email through MainActivity and then closes the
 * dialog.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class FeedbackClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FeedbackClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike the confirm button, this writes no "adblk2" flag.
		this.activity.sendSupportEmail();
		// Runs only after sendSupportEmail returns.
		dialog.dismiss();
	}
}
