package com.facebook.ads;

/** Stand-in for the Facebook Audience Network's InterstitialAdListener (see StandInNetwork). */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
