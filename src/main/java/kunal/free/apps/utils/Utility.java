/*
 * Static helpers for connectivity and permission checks, installed-package lookup, byte formatting
 * and per-day usage totals. Several reach system services through DataApplication.getInstance
 * instead of a passed Context. Many catch their exceptions and return a default of false, 0 or
 * null. Both day queries start at getTimeInMillisfromStart and cover 86,400,000 ms, and
 * getMobileDataForM first resolves each SIM's subscriber id through getSubsId.
 */
package kunal.free.apps.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import kunal.free.apps.DataApplication;

public class Utility {
    public Bitmap getImage(int day) {

        return null;
    }

    /**
     * Static and shared by all callers. It holds the last active network seen by
     * isNetworkAvailable and is overwritten on every call.
     */
    private static NetworkInfo networkInfo;

    /**
     * Returns true only when an active network exists and reports both connected and available. A
     * null active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                    isAvailable = true;
                }
            }
        } catch (Exception ignored) {
        }
        return isAvailable;
    }

    /**
     * True when some activity resolves the usage-access settings action, so a caller can start it
     * without an ActivityNotFoundException.
     */
    public static boolean checkAccessSettingsExists() {
        Intent settingIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return settingIntent.resolveActivity(DataApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Returns true without checking on brands whose name does not contain "Xiaomi" (a
     * case-sensitive match), below KitKat, or when the app-ops service cannot be obtained.
     * Otherwise it calls the hidden checkOp(int, int, String) by reflection, and only MODE_ALLOWED
     * gives true. A reflection failure leaves false.
     */
    public static boolean miuiCheck() {
        boolean isEnabled = false;

        if (Build.BRAND.contains("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            AppOpsManager appOpsManager;
            Class<?> clazz;
            Class<?>[] classesArray;
            try {
                appOpsManager = (AppOpsManager) DataApplication.getInstance().getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                clazz = appOpsManager.getClass();
                classesArray = new Class[]{int.class, int.class, String.class};
            } catch (Exception e) {
                return true;
            }
            try {
                Method method = clazz.getMethod("checkOp", classesArray);
                if (method != null) {
                    // 24 is the hidden app-op code for drawing over other apps
                    Object[] objectArray = new Object[]{24,
                            Binder.getCallingUid(), DataApplication.getInstance().getApplicationContext().getPackageName()};
                    // Outside an incoming binder call, Binder.getCallingUid returns this process's
                    // own uid.
                    int result = (int) method.invoke(appOpsManager, objectArray);
                    isEnabled = (result == AppOpsManager.MODE_ALLOWED);

                }

            } catch (Exception ignored) {
            }
        } else {
            return true;
        }
        return isEnabled;
    }

    /**
     * Up to API 22 overlays need no runtime grant, so it returns true. From API 23 the answer
     * comes from Settings.canDrawOverlays.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkOverDrawPermission() {
        boolean isEnabled = true;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            isEnabled = Settings.canDrawOverlays(DataApplication.getInstance().getApplicationContext());
        }
        return isEnabled;
    }

    /**
     * Scans the enabled accessibility services of every feedback type and returns true on the
     * first id containing the fixed service string. Any exception gives false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isAccessibilityEnabled() {

        boolean enabled = false;
        try {
            String service = "phone.speed.jiospeedtest";
            AccessibilityManager accessibilityManager = (AccessibilityManager) DataApplication.getInstance()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> runningServices = accessibilityManager
                    .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (AccessibilityServiceInfo iden : runningServices) {
                if (iden.getId().contains(service)) {
                    enabled = true;
                    break;

                }
            }
        } catch (Exception e) {

        }
        return enabled;
    }


    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, and that exception is
     * the false result. The returned info is discarded.
     */
    public static boolean isPackageInstalled(String packagename) {
        boolean installed;
        try {
            PackageManager packageManager = DataApplication.getInstance().getPackageManager();
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }


    /**
     * Uses binary units, where 1073741824 = 2^30 and 1048576 = 2^20, with up to two decimals.
     * Examples: 1572864 gives 1572864 / 1048576 = 1.5, so "1.5MB"; 1536 gives 1536 / 1024 = 1.5,
     * so "1.5KB"; 0 gives "Not Used". A negative value matches no branch and returns null.
     */
    public static String getConvertedKBMbGBData(float data) {
        DecimalFormat df = new DecimalFormat("##.##");
        String convertedData = null;

        if (data >= 1073741824) {
            convertedData = df.format(data / 1073741824) + "GB";
        } else if (data < 1073741824 && data >= 1048576) {
            convertedData = df.format(data / 1048576) + "MB";

        } else if (data < 1048576 && data > 0) {
            convertedData = df.format(data / 1024) + "KB";
        } else if (data == 0) {
            convertedData = "Not Used";
        }

        return convertedData;

    }

    /**
     * Passes the subscription id of the SIM in the zero-based slot to the hidden
     * getSubscriberId(int) by reflection. It returns null when the slot has no active subscription
     * (the null info throws and is caught), when the method is absent, or when the invocation
     * throws.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String getSubsId(TelephonyManager tm, int slot) {
        String subscriberId = null;
        try {
            Class<?> c = TelephonyManager.class;
            Method getSubIdMethod = c.getMethod("getSubscriberId", int.class);
            SubscriptionManager sm = (SubscriptionManager) DataApplication.getInstance().
                    getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            subscriberId = (String) (getSubIdMethod.invoke(tm, sm.getActiveSubscriptionInfoForSimSlotIndex(slot).getSubscriptionId()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return subscriberId;
    }

    /**
     * Sums mobile rx plus tx bytes for one local day, where daysAgo 0 is today, across up to two
     * SIMs. Any exception returns 0 and discards sums already made.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static long getMobileDataForM(int daysAgo) {
        long sim1MobileData = 0, sim2MobileData = 0;
        long dayInMilli = getTimeInMillisfromStart(daysAgo);
        try {
            String subsID = null, subsID2 = null;
            SubscriptionManager sm = (SubscriptionManager) DataApplication.getInstance().
                    getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            TelephonyManager tm = (TelephonyManager) DataApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // With two subscriptions both slots are queried. With one, slot 1 is tried only when
            // slot 0 gives no id. Any other count leaves both ids null, so the result is 0.
            int numberofSlot = sm.getActiveSubscriptionInfoCount();
            if (numberofSlot == 2) {
                subsID = getSubsId(tm, 0);
                subsID2 = getSubsId(tm, 1);
            } else if (numberofSlot == 1) {
                subsID = getSubsId(tm, 0);
                if (subsID == null) {
                    subsID2 = getSubsId(tm, 1);
                }
            }
            NetworkStatsManager manager = DataApplication.getInstance().
                    getApplicationContext().getSystemService(NetworkStatsManager.class);
            if (!TextUtils.isEmpty(subsID)) {
                // The window is 1000*60*60*24 = 86,400,000 ms from local midnight.
                NetworkStats.Bucket buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID, dayInMilli, dayInMilli + (1000 * 60 * 60 * 24));
                sim1MobileData += buck.getRxBytes() + buck.getTxBytes();
            }
            if (!TextUtils.isEmpty(subsID2)) {
                if (!TextUtils.isEmpty(subsID)) {
                    // A second id equal to the first, ignoring case, is skipped so the same
                    // subscriber is not counted twice.
                    if (!subsID.equalsIgnoreCase(subsID2)) {
                        NetworkStats.Bucket bucket2 = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID2, dayInMilli, dayInMilli + (1000 * 60 * 60 * 24));
                        sim2MobileData += bucket2.getRxBytes() + bucket2.getTxBytes();
                    }
                } else {
                    NetworkStats.Bucket bucket2 = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subsID2, dayInMilli, dayInMilli + (1000 * 60 * 60 * 24));
                    sim2MobileData += bucket2.getRxBytes() + bucket2.getTxBytes();
                }
            }
            return sim1MobileData + sim2MobileData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static long getWifiDataForM(int daysAgo) {
        long wifiData = 0;
        long dayInMilli = getTimeInMillisfromStart(daysAgo);
        try {
            NetworkStatsManager manager = DataApplication.getInstance().
                    getApplicationContext().getSystemService(NetworkStatsManager.class);
            // Wi-Fi needs no subscriber id. Any failure returns 0.
            NetworkStats.Bucket buck = manager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, null, dayInMilli, dayInMilli + (1000 * 60 * 60 * 24));
            wifiData = buck.getRxBytes() + buck.getTxBytes();
        } catch (Exception e) {
            e.printStackTrace();
            wifiData = 0;
        }

        return wifiData;

    }


    /**
     * Returns local midnight, in the default time zone, daysAgo dates before today. Example:
     * daysAgo 1 at 15:30 steps back one date and zeroes the time, giving 00:00:00.000 of the
     * previous day. A negative value moves forward, and a failure returns 0.
     */
    public static long getTimeInMillisfromStart(int daysAgo) {
        long mils = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, daysAgo * (-1));
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 00);
            mils = calendar.getTimeInMillis();
        } catch (Exception e) {

        }
        return mils;
    }

    /**
     * null maps to 0, but an unparseable string or an unsupported type maps to null, so callers
     * must handle both. Other Numbers truncate through intValue. Strings parse as a double and
     * then cast, so "3.9" becomes 3 and "-2.7" becomes -2.
     */
    public static Integer toInteger(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                final double parse = Double.parseDouble((String) value);
                return (int) parse;
            } catch (NumberFormatException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Returns true before API 23 without checking. From API 23 it reads the GET_USAGE_STATS app-op
     * for this uid, and only MODE_ALLOWED counts, so MODE_DEFAULT also gives false.
     */
    public static boolean usageAccessGranted(Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                granted = false;
            }
        }
        return granted;
    }


    /**
     * Encodes the whole bitmap as PNG in memory. PNG is lossless, so the quality argument 0 has no
     * effect.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputstream);
        return outputstream.toByteArray();
    }

}
