package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the ad load failure, empty by default.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
