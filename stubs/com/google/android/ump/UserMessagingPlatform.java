package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google's User Messaging Platform (the consent service can't be had here). The
 * consent update always succeeds, no consent form is required, and ads may be requested.
 */
public class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * No form is required, so the listener is told at once that the form is done, with no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
