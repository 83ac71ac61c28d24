package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (the ads SDK is not served and an ad service is
 * not rebuilt): an empty view that loads nothing.
 */
public class BaseAdView extends View {

    public BaseAdView(Context context) {
        super(context);
    }

    /** Takes no room, as no ad is shown. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
