package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network's NativeAd (see StandInNetwork). It carries no ad
 * content; a click on the registered view reaches the listener's onAdClicked, as with the SDK.
 */
public class NativeAd implements Ad {
    private AdListener listener;
    private View registered;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        StandInNetwork.answer(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(NativeAd.this, StandInNetwork.noFill());
            }
        });
    }

    /**
     * Title and body are always null here, even after a load, unlike the SDK, which returns the
     * loaded ad's text.
     */
    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registered != null) registered.setOnClickListener(null);
        registered = null;
    }

    @Override
    public void destroy() {
        unregisterView();
    }
}
