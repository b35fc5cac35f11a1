// Stand-in for the AppBrain SDK: the ad placement id. Not the real SDK; only the exit placement the
// app picks is here.
package com.appbrain;

public class AdId {
    /**
     * The placement for an ad shown when the user leaves the app.
     */
    public static final AdId EXIT = new AdId();

    private AdId() {
    }
}
