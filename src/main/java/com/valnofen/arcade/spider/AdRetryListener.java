/*
 * Reloads the activity's interstitial ad after it fails or is closed, with a bounded number of
 * retries. AdRetryTask and AdReloadRunnable carry each delayed retry over to the UI thread.
 */
package com.valnofen.arcade.spider;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Timer;

class AdRetryListener extends AdListener {
    final MainActivity activity;
    private int failCount;

    AdRetryListener(MainActivity activity) {
        this.failCount = 0;
        this.activity = activity;
    }

    public void onAdFailedToLoad(int errorCode) {
        this.failCount++;
        Log.i("Night's Watch", "faild=" + this.failCount);
        // Failures 1 to 3 each schedule a retry 5 s later on a new Timer. The 4th failure resets
        // the counter and sets showAds instead of retrying, and a successful load also resets the
        // count.
        if (this.failCount > 3) {
            this.failCount = 0;
            this.activity.showAds = true;
            return;
        }
        new Timer().schedule(new AdRetryTask(this), 5000);
    }

    public void onAdClosed() {
        this.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void onAdLoaded() {
        this.failCount = 0;
    }
}
