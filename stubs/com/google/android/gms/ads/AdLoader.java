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
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private boolean loading;

    private AdLoader(AdListener adListener, NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.adListener = adListener;
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * One answer is given for the whole request, as the real loader fails once on no fill.
     */
    public void loadAds(AdRequest request, int count) {
        loading = true;
        AdRequest.answerNoFill(error -> {
            loading = false;
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Builds an AdLoader for one ad unit.
     */
    public static class Builder {

        private AdListener adListener;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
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
            return new AdLoader(adListener, nativeAdListener);
        }
    }
}
