/*
 * Stand-in for the ad SDK's AdListener, which no registry here serves. a() reports that an
 * interstitial has loaded and c() that a shown one was closed; both are empty for the caller to
 * override.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }
}
