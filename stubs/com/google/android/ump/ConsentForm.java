// Stand-in for Google's User Messaging Platform (consent SDK): the consent form, of which only the
// listener told when the form step is over is used. Not the real SDK.
package com.google.android.ump;

public interface ConsentForm {

    /**
     * Told when the consent form step is over, with null when there was no error.
     */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
