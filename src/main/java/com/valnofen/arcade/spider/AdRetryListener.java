package com.valnofen.arcade.spider;

import android.util.Log;

import com.google.android.gms.ads.a_2;

import java.util.Timer;

class AdRetryListener extends a_2 {
    final MainActivity activity;
    private int failCount;

    AdRetryListener(MainActivity activity) {
        this.failCount = 0;
        this.activity = activity;
    }

    /**
     * Counts failures. After more than three, the count resets and showAds is set. Otherwise
     * another attempt is scheduled after 5000 ms.
     */
    public void a(int errorCode) {
        this.failCount++;
        Log.i("Night's Watch", "faild=" + this.failCount);
        if (this.failCount > 3) {
            this.failCount = 0;
            this.activity.showAds = true;
            return;
        }
        new Timer().schedule(new AdRetryTask(this), 5000);
    }

    public void c() {
        this.activity.interstitialAd.a(new com.google.android.gms.ads.f().a());
    }

    /**
     * Clears the failure count, so later failures start again from zero.
     */
    public void a() {
        this.failCount = 0;
    }
}
