/*
 * Close-button handler for ThemeDialog. The first click dismisses the dialog, clears the field so
 * show does nothing and recycles both pickers; later clicks do nothing.
 */
package com.valnofen.arcade.spider;

import android.content.DialogInterface;

class ThemeDismissListener implements DialogInterface.OnClickListener
{
  final ThemeDialog owner;

  ThemeDismissListener(ThemeDialog self)
  {
    this.owner = self;
  }

  public void onClick(DialogInterface dlg, int whichButton)
  {
    if (owner.dialog != null) {
      owner.dialog.dismiss();
      owner.dialog = null;
      owner.cardbackPicker.recycle();
      owner.gamebackPicker.recycle();
    }
  }
}
