// Stand-in for the AppBrain SDK, under the shortened name the app uses: the ad placement id. Not
// the real SDK; only the exit placement the app picks is here.
package com.appbrain;

public class n {
    /**
     * The placement for an ad shown when the user leaves the app.
     */
    public static final n r = new n();

    private n() {
    }
}
