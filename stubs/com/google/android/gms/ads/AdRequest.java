/*
 * STAND-IN for the ad SDK's ad request (see InterstitialAd): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** Builds an empty request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
