package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Stand-in for Google Mobile Ads' AdLoader (native ads). Every load is answered with "no fill"
 * through the AdListener; the native ad listener is never called.
 */
public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * One answer is given for the whole request, as the real loader fails once on no fill.
     */
    public void loadAds(AdRequest request, int count) {
        AdRequest.answerNoFill(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /**
     * Builds an AdLoader for one ad unit.
     */
    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
