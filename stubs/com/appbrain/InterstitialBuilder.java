// Stand-in for the AppBrain SDK: the interstitial builder for the exit ad. Not the real SDK;
// nothing is loaded and nothing is ever shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {

    private InterstitialBuilder() {
    }

    /**
     * Creates a builder.
     */
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    /**
     * Sets the placement.
     */
    public InterstitialBuilder setAdId(AdId placement) {
        return this;
    }

    /**
     * Sets the activity to finish when the user leaves through the ad.
     */
    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    /**
     * Preloads the ad.
     */
    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /**
     * Shows the ad; answers false, since nothing is shown, so the caller goes on closing.
     */
    public boolean show(Context context) {
        return false;
    }
}
