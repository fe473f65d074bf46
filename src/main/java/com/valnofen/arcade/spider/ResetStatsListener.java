/*
 * Confirm-button handler that wipes the saved statistics.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class ResetStatsListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetStatsListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stats are reset and saved only while the activity still tracks a dialog. Otherwise the click
     * does nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.dialog != null) {
            this.activity.stats.reset();
            this.activity.dialog.dismiss();
            // Cleared before saving, so a repeated click finds no dialog and does nothing.
            this.activity.dialog = null;
            // Saves after the reset, so the stored statistics are the cleared ones.
            this.activity.saveStats();
        }
    }
}
