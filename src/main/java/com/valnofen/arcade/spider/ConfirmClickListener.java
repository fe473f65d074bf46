/*
 * Dialog button handler that opens the market rating through the activity, then dismisses the
 * dialog that was clicked.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openMarketRating();
        dialog.dismiss();
    }
}
