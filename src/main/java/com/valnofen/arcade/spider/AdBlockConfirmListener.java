/*
 * When its dialog button is pressed, this calls the activity's openMarketRating, saves adblk2 as
 * true in the activity's preferences, and closes the dialog.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class AdBlockConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	AdBlockConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.openMarketRating();
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("adblk2", true);
		editor.commit();
		dialog.dismiss();
	}
}
