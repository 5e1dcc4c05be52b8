package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (see MobileAds): a plain View. No listener is set
 * on it by the app, and there is no ad to draw, so a shown banner is a solid grey placeholder
 * block.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
    }

    /**
     * Ignores the request and loads nothing, unlike the SDK's banner load.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
