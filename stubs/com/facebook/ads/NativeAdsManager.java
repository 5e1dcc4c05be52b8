package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network's NativeAdsManager (see StandInNetwork). */
public class NativeAdsManager {
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    /**
     * numAdsRequested is ignored; the SDK requests up to that many ads.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        StandInNetwork.answer(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdError(StandInNetwork.noFill());
            }
        });
    }
}
