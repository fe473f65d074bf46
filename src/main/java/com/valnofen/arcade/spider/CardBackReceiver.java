/*
 * Broadcast receiver for the card-back picker: each broadcast is handed, intent and all, to
 * CardBackActivity.selectFromIntent, which decides what to select.
 */
package com.valnofen.arcade.spider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local "cardbackpic" broadcast of a pressed picture and selects it.
 */
class CardBackReceiver extends BroadcastReceiver {
    final CardBackActivity activity;

    CardBackReceiver(CardBackActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.selectFromIntent(intent);
    }
}
