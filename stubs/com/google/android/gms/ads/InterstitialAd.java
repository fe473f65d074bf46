/*
 * STAND-IN for the interstitial ad of the ad SDK, which is not rebuilt here. No ad is ever
 * loaded or shown: isLoaded() answers false, show() shows nothing, and every load request is
 * reported to the listener as failed once a listener is set.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Error code reported for every load: no ad to fill the request. */
    private static final int NO_FILL = 3;

    private AdListener listener;
    private boolean loadPending;

    public InterstitialAd(Context context) {
    }

    /** The stand-in has no use for the ad unit id. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad; it fails at once, or when a listener is set. */
    public void loadAd(AdRequest request) {
        loadPending = true;
        // Here the failure is reported during this call or setAdListener, whereas the SDK loads in
        // the background and calls the listener later.
        reportFailure();
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
        reportFailure();
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }

    private void reportFailure() {
        if (loadPending && listener != null) {
            loadPending = false;
            listener.onAdFailedToLoad(NO_FILL);
        }
    }
}
