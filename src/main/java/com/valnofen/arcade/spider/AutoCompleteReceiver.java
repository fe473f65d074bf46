/*
 * Broadcast receiver that ends a game as won: every broadcast it gets calls
 * MainActivity.onGameWon, whatever the intent carries.
 */
package com.valnofen.arcade.spider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local "autoCompleteDone" broadcast and hands the win to onGameWon.
 */
class AutoCompleteReceiver extends BroadcastReceiver {
    final MainActivity activity;

    AutoCompleteReceiver(MainActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onGameWon();
    }
}
