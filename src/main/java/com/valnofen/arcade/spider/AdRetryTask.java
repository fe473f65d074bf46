/*
 * Timer callback that runs on the timer thread and hands an AdReloadRunnable to the activity's UI
 * thread.
 */
package com.valnofen.arcade.spider;

import java.util.TimerTask;

class AdRetryTask extends TimerTask {
    final AdRetryListener listener;

    AdRetryTask(AdRetryListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.runOnUiThread(new AdReloadRunnable(this));
    }
}
