package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (the ad service can't be had here). Initialising only
 * keeps the request configuration; no ad is ever served.
 */
public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
