/*
 * Stand-in for the ad SDK's AdListener, which no registry here serves. onAdLoaded() reports that
 * an interstitial has loaded and onAdClosed() that a shown one was closed; both are empty for the
 * caller to override.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
