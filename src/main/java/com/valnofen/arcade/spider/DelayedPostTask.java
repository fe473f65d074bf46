/*
 * Timer callback that posts the activity's delayedTask to uiHandler, so the task runs on the
 * handler's thread instead of the timer thread.
 */
package com.valnofen.arcade.spider;

import java.util.TimerTask;

class DelayedPostTask extends TimerTask {
    final MainActivity activity;

    DelayedPostTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.uiHandler.post(this.activity.delayedTask);
    }
}
