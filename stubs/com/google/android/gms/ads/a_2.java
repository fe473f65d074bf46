/*
 * STAND-IN for the ad SDK's ad listener (see k): a(errorCode) is told of each failed load.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a(int errorCode) {
    }
}
