package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeAdView: a frame that keeps the asset views the app
 * registers.
 */
public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, while the real class registers this view to show the ad's media.
     */
    public void setMediaView(MediaView mediaView) {
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    /**
     * Empty here, while the real class registers the ad with this view.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
