/*
 * Requests a fresh interstitial ad on the owning activity with a default AdRequest, and is meant
 * to run on the UI thread.
 */
package com.valnofen.arcade.spider;

import com.google.android.gms.ads.AdRequest;

class AdReloadRunnable implements Runnable {
    final AdRetryTask task;

    AdReloadRunnable(AdRetryTask task) {
        this.task = task;
    }

    public void run() {
        this.task.listener.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
