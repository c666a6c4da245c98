package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions, which the stand-in AdLoader ignores.
 */
public class NativeAdOptions {

    /**
     * Builds NativeAdOptions.
     */
    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
