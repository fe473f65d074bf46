/*
 * Click handler that opens the activity's context menu for whichever view was clicked.
 */
package com.valnofen.arcade.spider;

import android.view.View;

class ContextMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    ContextMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openContextMenu(v);
    }
}
