/*
 * STAND-IN for the ad SDK's ad listener (see InterstitialAd): onAdFailedToLoad(errorCode) is told
 * of each failed load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
