/*
 * Robolectric tests of the ad paths in MainActivity, PlaceholderFragment and AdFeathingClass.
 * start() runs setup and then advances the main looper 100 ms so posted ad callbacks finish. The
 * StandInNetwork and MobileAds fill switches decide whether ad requests load or fail, and tearDown
 * turns them off again. Private state, such as the adapter's lists, the fragment's nativeAd1, the
 * interstitials and the handler, is read by reflection through Host.field.
 */
package kunal.free.apps;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.StandInNetwork;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import kunal.free.apps.prefs.Preferences;
import kunal.free.apps.ui.activity.MainActivity;
import kunal.free.apps.ui.fragment.PlaceholderFragment;
import kunal.free.apps.utils.AdFeathingClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Native ads in the home list with their banner fallbacks, the ad batch and the interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The banner views shown in place of native ads when those fail.
     */
    private static final int[] BANNERS = {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4};

    @After
    public void tearDown() {
        // The fill switches are static, so without this a setting would carry into later tests.
        Host.reset();
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(100);
        return main;
    }

    /**
     * Reads the adapter's backing list directly, so the positions cover every row, not only the
     * rows laid out.
     */
    private static List<Integer> adPositions(RecyclerView list) {
        ArrayList<Object> rows = Host.field(list.getAdapter(), "lists");
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) if (rows.get(i) instanceof NativeAd) positions.add(i);
        return positions;
    }

    @Test
    public void nativeAdErrorsShowTheFallbackBanners() {
        MainActivity main = start();
        for (int id : BANNERS) assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        assertTrue(adPositions((RecyclerView) main.findViewById(R.id.rv_home_ad)).isEmpty());
    }

    @Test
    public void loadedNativeAdsGoIntoTheListAndAClickReloadsOne() {
        StandInNetwork.setFillForTests(true);
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.rv_home_ad);
        for (int id : BANNERS) assertEquals(View.GONE, main.findViewById(id).getVisibility());
        // 11 built-in rows: the first ad is appended, the others go in at 2, 4 and 6.
        assertEquals(java.util.Arrays.asList(2, 4, 6, 14), adPositions(list));
        // 11 built-in rows plus 4 ads: each insert at 2, 4 and 6 shifts the rows after it, and the
        // appended ad lands at 14.
        assertEquals(15, list.getAdapter().getItemCount());

        View adRow = Host.row(list, 2);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.native_ad_unit).getVisibility());
        PlaceholderFragment fragment = (PlaceholderFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Captured before the click, because the reload replaces this field.
        NativeAd clicked = Host.field(fragment, "nativeAd1");
        adRow.performClick();
        // Lets the reload's callback run before the list is checked.
        Host.idle(100);
        // The clicked ad leaves the list, and its reload takes its place.
        ArrayList<Object> rows = Host.field(list.getAdapter(), "lists");
        assertFalse(rows.contains(clicked));
        assertEquals(java.util.Arrays.asList(2, 4, 6, 14), adPositions(list));
        // An identity check: the row at 2 is the new object now held in nativeAd1.
        assertTrue(rows.get(2) == Host.field(fragment, "nativeAd1"));
    }

    @Test
    public void adBatchReportsItsState() {
        DataApplication app = DataApplication.getInstance();
        Host.idle(100);
        // Without fill the batch errors and reports state 2.
        assertEquals(2, (int) Host.field(app, "nativeLoaded"));

        StandInNetwork.setFillForTests(true);
        // A fresh batch made after fill is turned on reports 1 and leaves a manager on the
        // application.
        new AdFeathingClass();
        Host.idle(100);
        assertEquals(1, (int) Host.field(app, "nativeLoaded"));
        assertNotNull(Host.field(app, "nativeAdManager"));

        // "no" turns the ads off: state 2 at once, and no request.
        Preferences.setAd("show_ads", "No");
        // Cleared so that the assertion below shows the disabled batch set no manager.
        app.setNativeAdManager(null);
        new AdFeathingClass();
        // Checked before idling, so state 2 is set during construction itself.
        assertEquals(2, (int) Host.field(app, "nativeLoaded"));
        Host.idle(100);
        assertEquals(2, (int) Host.field(app, "nativeLoaded"));
        assertNull(Host.field(app, "nativeAdManager"));
    }

    @Test
    public void backShowsTheFirstInterstitialAndCancelsTheTimedSecond() {
        StandInNetwork.setFillForTests(true);
        MainActivity main = start();
        InterstitialAd first = Host.field(main, "interstitialAd");
        InterstitialAd second = Host.field(main, "interstitialAd2");
        // The 100 ms idle in start already let the first interstitial load.
        assertTrue(first.isAdLoaded());
        main.onBackPressed();
        // Back shows the first interstitial, so it is no longer loaded; the second is still loaded
        // 35 s later, so its timed show was cancelled.
        assertFalse(first.isAdLoaded());
        Host.idle(35000);
        assertTrue(second.isAdLoaded());
        // The rewarded video is requested only when the first interstitial errors, which does not
        // happen here.
        assertNull(Host.field(main, "mRewardedVideoAd"));
    }

    @Test
    public void secondInterstitialShows35sAfterItLoadsUnlessTheScreenIsDestroyed() {
        StandInNetwork.setFillForTests(true);
        InterstitialAd second = Host.field(start(), "interstitialAd2");
        // Still loaded at 34 s; one more second reaches the 35 s show.
        Host.idle(34000);
        assertTrue(second.isAdLoaded());
        Host.idle(1000);
        assertFalse(second.isAdLoaded());

        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(100);
        // Destroyed right after setup, and then its handler is checked for the pending runnable.
        destroyed.pause().stop().destroy();
        Handler handler = Host.field(destroyed.get(), "adHandler");
        // false means destroying the screen removed adRunable from adHandler.
        assertFalse(handler.hasCallbacks((Runnable) Host.field(destroyed.get(), "adRunable")));
    }

    @Test
    public void firstInterstitialErrorRequestsTheRewardedVideo() {
        // Only the other network fills, so the first interstitial fails and its error path
        // requests the rewarded video.
        MobileAds.setFillForTests(true);
        MainActivity main = start();
        assertNotNull(Host.field(main, "mRewardedVideoAd"));
    }
}
