/*
 * If the activity still holds a dialog, dismisses it, clears the field and opens the context menu
 * on playButton; the clicked dialog is dismissed in any case when non-null.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class DialogContextMenuListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  DialogContextMenuListener(MainActivity self) {
    activity = self;
  }
  public void onClick(DialogInterface dlg, int whichButton)
  {
    if (activity.dialog != null) {
      activity.dialog.dismiss();
      activity.dialog = null;
      activity.openContextMenu(activity.playButton);
    }

    if (dlg != null)
      dlg.dismiss();
  }
}
