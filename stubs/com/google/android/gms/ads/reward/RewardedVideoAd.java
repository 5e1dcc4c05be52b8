package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** Stand-in for Google Mobile Ads' RewardedVideoAd (see MobileAds). */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.answer(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }
}
