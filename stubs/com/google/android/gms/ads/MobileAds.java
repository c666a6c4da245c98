package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (the ad service can't be had here). Initialising does
 * nothing; no ad is ever served.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
