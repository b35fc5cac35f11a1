// Stand-in for Google Mobile Ads: a banner size; it carries nothing, since nothing is drawn. Not
// the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /**
     * The width is in density-independent pixels, as the real method takes it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
