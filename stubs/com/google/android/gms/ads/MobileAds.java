package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads: there is no ad network here, so every load answers through its
 * listener's failed-to-load callback, posted on the main looper as the real SDK calls back later.
 * setFillForTests is for tests alone; no start, setting or app code calls it.
 */
public class MobileAds {
    /** The SDK's error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new instance per call, while the SDK hands back one shared instance.
        return new RewardedVideoAd();
    }

    public static void setFillForTests(boolean fillLoads) {
        fill = fillLoads;
    }

    public static void answer(Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
    }
}
