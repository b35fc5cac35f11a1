// Stand-in for Google Mobile Ads: told when MobileAds.initialize has finished. Not the real SDK.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
