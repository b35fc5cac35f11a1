// Stand-in for Google Mobile Ads: the callback told when a full-screen ad is shown or dismissed.
// Not the real SDK.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
