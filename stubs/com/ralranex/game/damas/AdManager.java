// Stand-in for the ad glue GameActivity calls as AdManager (ad configuration and preloading).
// Not the real ad code: every call does nothing, since no ad network is used.
package com.ralranex.game.damas;

import android.content.Context;

public class AdManager {

    /**
     * Request settings handed to setRequestConfiguration; the stand-in keeps none of them.
     */
    public static class AdRequest {
        public AdRequest(int first, int second) {
        }
    }

    private AdManager() {
    }

    public static void configure(Context context) {
    }

    public static void setRequestConfiguration(AdRequest request) {
    }

    public static void preload(Context context) {
    }
}
