/*
 * Dialog button handler that dismisses and clears the activity's tracked dialog, then dismisses
 * the dialog that was clicked. Each step is skipped when its dialog is null.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
