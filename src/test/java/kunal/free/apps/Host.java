/*
 * Static helpers and shadows shared by the tests. usageAccess sets the usage-stats app op for this
 * app, idle advances the paused main looper by simulated time, row forces a full layout so any
 * position has a holder, and field reads private fields by reflection. NetStats answers
 * querySummaryForDevice from a static map, and Phone gives each subscription its own subscriber
 * id. reset clears that map and the static fill and file settings after a test.
 */
package kunal.free.apps;

import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.facebook.ads.StandInNetwork;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's controls, and test shadows for what Robolectric lacks (per-day
 * network buckets, and a subscriber id per subscription).
 */
public final class Host {
    private Host() {
    }

    static void usageAccess(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        // Keyed by this process's uid and package name, so only this app's access changes.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static void idle(long millis) {
        // Runs every task that falls due within millis of simulated time, including delayed posts
        // such as the card's 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the list out whole and returns the view of one row. */
    static View row(RecyclerView list, int position) {
        // The UNSPECIFIED height lets the list grow to hold every row, so
        // findViewHolderForAdapterPosition finds a holder for any position instead of returning
        // null for off-screen rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // An unchecked cast: the caller's target type must match the field, or a
        // ClassCastException appears at the assignment.
        return (T) ReflectionHelpers.getField(owner, name);
    }

    /** Undoes the static settings that a test may make. */
    static void reset() {
        StandInNetwork.setFillForTests(false);
        MobileAds.setFillForTests(false);
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        // BYTES is static and would otherwise carry one test's buckets into the next.
        NetStats.BYTES.clear();
    }

    /** Registers NetworkStatsManager, whose buckets come from NetStats.BYTES. */
    static void networkStats() {
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.NETWORK_STATS_SERVICE,
                Shadow.newInstanceOf(NetworkStatsManager.class));
    }

    @Implements(NetworkStatsManager.class)
    public static class NetStats {
        /** Bytes by "networkType/subscriberId/startTime". */
        static final Map<String, Long> BYTES = new HashMap<>();

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // A missing key means zero bytes, so a day not put in BYTES reads as 0 received.
            Long bytes = BYTES.get(networkType + "/" + subscriberId + "/" + startTime);
            // Only mRxBytes is filled; every other counter in the bucket keeps its default.
            ReflectionHelpers.setField(bucket, "mRxBytes", bytes == null ? 0L : bytes);
            return bucket;
        }
    }

    @Implements(TelephonyManager.class)
    public static class Phone extends ShadowTelephonyManager {
        @Implementation
        protected String getSubscriberId(int subId) {
            // Each subscription gets a distinct id: subId 2 gives "sub2".
            return "sub" + subId;
        }
    }
}
