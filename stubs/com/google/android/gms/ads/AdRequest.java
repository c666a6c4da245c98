package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' AdRequest. An ad service is not rebuilt here: every request
 * made with it is answered, on the main thread, with a "no fill" LoadAdError.
 */
public class AdRequest {

    /**
     * Posts the no-fill answer to the main thread, as the real SDK answers after its network call.
     */
    static void answerNoFill(final NoFillReceiver receiver) {
        new Handler(Looper.getMainLooper()).post(() ->
                receiver.onNoFill(new LoadAdError()));
    }

    /**
     * Receives the answer of a request.
     */
    interface NoFillReceiver {
        void onNoFill(LoadAdError error);
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
