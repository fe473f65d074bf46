/*
 * STAND-IN for the interstitial ad of the ad SDK, which is not rebuilt here. No ad is ever
 * loaded or shown: a() answers false, b() shows nothing, and every load request is reported to
 * the listener as failed once a listener is set.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    /** Error code reported for every load: no ad to fill the request. */
    private static final int NO_FILL = 3;

    private a_2 listener;
    private boolean loadPending;

    public k(Context context) {
    }

    /** Sets the ad unit id; the stand-in has no use for it. */
    public void a(String adUnitId) {
    }

    /** Asks for an ad; it fails at once, or when a listener is set. */
    public void a(AdRequest request) {
        loadPending = true;
        reportFailure();
    }

    public void a(a_2 adListener) {
        listener = adListener;
        reportFailure();
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }

    private void reportFailure() {
        if (loadPending && listener != null) {
            loadPending = false;
            listener.a(NO_FILL);
        }
    }
}
