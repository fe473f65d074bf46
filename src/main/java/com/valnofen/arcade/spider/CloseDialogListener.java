/*
 * Dialog button handler that dismisses the activity's tracked dialog and clears the reference. If
 * the reference is already null it does nothing, and it ignores the dialog argument.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
    }
}
