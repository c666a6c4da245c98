package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for Google Mobile Ads' BaseAdView: an empty banner view that loads nothing.
 */
public class BaseAdView extends ViewGroup {

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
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
