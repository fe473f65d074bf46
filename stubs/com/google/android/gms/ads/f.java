/*
 * STAND-IN for the ad SDK's request builder (see k): a() builds an empty request.
 */
package com.google.android.gms.ads;

public class f {
    public AdRequest a() {
        return new AdRequest();
    }
}
