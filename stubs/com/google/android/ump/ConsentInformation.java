// Stand-in for Google's User Messaging Platform (consent SDK): the consent information. Not the
// real SDK. The update always succeeds, ads may always be requested, and privacy options are never
// required.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    /**
     * Whether the privacy options form must be offered.
     */
    public enum PrivacyOptionsRequirementStatus {
        REQUIRED,
        NOT_REQUIRED
    }

    /**
     * Told when the consent information update succeeded.
     */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /**
     * Told when the consent information update failed.
     */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /**
     * The privacy options requirement.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /**
     * Updates the consent information; the success listener is called at once on the calling
     * thread.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /**
     * Whether ads may be requested.
     */
    public boolean canRequestAds() {
        return true;
    }
}
