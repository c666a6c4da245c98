package com.google.android.ump;

/**
 * Stand-in for UMP's ConsentForm: only its dismissal listener is used.
 */
public interface ConsentForm {

    /**
     * Told when the consent form is done; the error is null when it went well.
     */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
