// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads):
// full-screen ad events. The stand-in never loads an interstitial, so none are sent.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
