// Stand-in for the AppBrain SDK, under the shortened name the app uses: the interstitial builder
// for the exit ad. Not the real SDK; nothing is loaded and nothing is ever shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class w {

    private w() {
    }

    /**
     * Creates a builder.
     */
    public static w f() {
        return new w();
    }

    /**
     * Sets the placement.
     */
    public w k(n placement) {
        return this;
    }

    /**
     * Sets the activity to finish when the user leaves through the ad.
     */
    public w n(Activity activity) {
        return this;
    }

    /**
     * Preloads the ad.
     */
    public w j(Context context) {
        return this;
    }

    /**
     * Shows the ad; answers false, since nothing is shown, so the caller goes on closing.
     */
    public boolean i(Context context) {
        return false;
    }
}
