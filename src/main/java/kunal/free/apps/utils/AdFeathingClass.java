/*
 * Starts fetching a batch of native ads as soon as an instance is constructed. It reports the
 * outcome through the DataApplication singleton: load state 1 together with the manager on
 * success, and state 2 on error or when ads are switched off by preference.
 */
package kunal.free.apps.utils;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import kunal.free.apps.DataApplication;
import kunal.free.apps.R;
import kunal.free.apps.prefs.Preferences;

public class AdFeathingClass {

    public AdFeathingClass() {
        callNativeAdManager();
    }


    private void callNativeAdManager() {
        String ads_key = DataApplication.getInstance().getResources().getString(R.string.vtm);
        // A stored "show_ads" of "no", in any letter case, marks state 2 at once and sends no
        // request. An empty or other value goes on to load.
        if (!TextUtils.isEmpty(Preferences.getAd("show_ads"))
                && Preferences.getAd("show_ads").equalsIgnoreCase("no")) {
            DataApplication.getInstance().setNativeLoaded(2);
        } else {
            // A non-empty stored "VLM" value replaces the resource key.
            if (!TextUtils.isEmpty(Preferences.getAd("VLM"))) {
                ads_key = Preferences.getAd("VLM");
            }
            // The third argument asks for up to 7 ads in one batch.
            final NativeAdsManager mNativeAdsManager = new NativeAdsManager(DataApplication.getInstance(), ads_key, 7);
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    DataApplication.getInstance().setNativeAdManager(mNativeAdsManager);
                    DataApplication.getInstance().setNativeLoaded(1);
                }

                @Override
                public void onAdError(AdError adError) {
                    DataApplication.getInstance().setNativeLoaded(2);
                    Log.d("Ad", "onAdError: " + adError.getErrorMessage());
                }
            });
        }
    }
}
