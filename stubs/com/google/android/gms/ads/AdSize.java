package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' AdSize: the size of a banner, which the empty banner ignores.
 */
public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
