package com.facebook.ads;

/** Stand-in for the Facebook Audience Network's Ad (see StandInNetwork). */
public interface Ad {
    void loadAd();

    void destroy();
}
