package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for Google Mobile Ads' BaseAdView: an empty banner view. loadAd answers the AdListener
 * with "no fill" and the view stays empty.
 */
public class BaseAdView extends ViewGroup {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        adListener = null;
    }

    /**
     * An empty banner takes no room, unless its parent fixes the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
