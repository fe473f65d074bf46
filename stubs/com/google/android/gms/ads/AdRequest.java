/*
 * STAND-IN for the ad SDK's ad request (see k): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
