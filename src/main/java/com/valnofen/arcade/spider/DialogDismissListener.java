/*
 * Dismisses the activity's current dialog and sets the field to null; nothing happens when the
 * field is already null.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  DialogDismissListener(MainActivity self) {
    activity = self;
  }
  public void onClick(DialogInterface dlg, int whichButton)
  {
    if (activity.dialog != null) {
      activity.dialog.dismiss();
      activity.dialog = null;
    }
  }
}
