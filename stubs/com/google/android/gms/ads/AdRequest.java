// Stand-in for Google Mobile Ads: an ad request carries nothing, since no network is used. Not the
// real SDK.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
