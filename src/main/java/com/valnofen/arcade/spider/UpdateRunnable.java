/*
 * Runnable that calls the activity's updateTimer on whatever thread runs it, such as a Handler's
 * thread.
 */
package com.valnofen.arcade.spider;

class UpdateRunnable implements Runnable {
    final MainActivity activity;

    UpdateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.updateTimer();
    }
}
