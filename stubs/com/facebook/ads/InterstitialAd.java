package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network's InterstitialAd (see StandInNetwork). There is no
 * ad to draw, so show only tells the listener that it was displayed.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        StandInNetwork.answer(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(InterstitialAd.this, StandInNetwork.noFill());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * In this stub, show opens no ad and never calls onInterstitialDismissed or
     * onLoggingImpression, unlike the SDK, which shows a full-screen ad.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
