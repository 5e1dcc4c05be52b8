package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network: there is no ad network here, so every load answers
 * through its listener's error callback, posted on the main looper as the real SDK calls back
 * later. setFillForTests is for tests alone; no start, setting or app code calls it.
 */
public final class StandInNetwork {
    /**
     * Starts false, so every load fails with no fill unless a test turns fill on.
     */
    private static boolean fill;

    private StandInNetwork() {
    }

    public static void setFillForTests(boolean fillLoads) {
        fill = fillLoads;
    }

    static void answer(final Runnable loaded, final Runnable failed) {
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
    }

    static AdError noFill() {
        return new AdError("No fill: the ad network stand-in serves no ads");
    }
}
