/*
 * Wraps the User Messaging Platform consent flow. requestConsent first refreshes the consent
 * information and, on success, loads and shows the consent form when the platform requires it.
 * Both outcomes are reported to the caller's ConsentListener with the platform's FormError. A
 * single instance holds the ConsentInformation, which canRequestAds reads.
 */
package app.frames;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    /**
     * Receives the FormError from the form step or from a failed information update.
     */
    public interface ConsentListener {
        void onConsentResult(FormError error);
    }

    private static void invokeCallback(
            ConsentListener listener,
            FormError error
    ) {
        listener.onConsentResult(error);
    }

    private static void showConsentForm(
            Activity activity,
            ConsentListener listener
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                error -> invokeCallback(listener, error)
        );
    }

    private static void invokeCallbackOnError(
            ConsentListener listener,
            FormError error
    ) {
        listener.onConsentResult(error);
    }

    private final ConsentInformation consentInfo;
    private static ConsentManager instance;

    private ConsentManager(Context context) {
        consentInfo =
                UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The context given on the first call is the one used; later contexts are ignored because the
     * instance already exists.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInfo.canRequestAds();
    }

    public void requestConsent(
            Activity activity,
            ConsentListener listener
    ) {
        ConsentRequestParameters consentRequestParameters =
                new ConsentRequestParameters.Builder().build();

        // The success callback chains into the form step, so the form is only considered after the
        // information update has finished.
        consentInfo.requestConsentInfoUpdate(
                activity,
                consentRequestParameters,

                // Success
                () -> showConsentForm(activity, listener),

                // Failure
                error -> invokeCallbackOnError(listener, error)
        );
    }
}
