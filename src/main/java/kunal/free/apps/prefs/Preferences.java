/*
 * Stores the app's small settings and cached values as key-value pairs in one private
 * SharedPreferences file, through static getter and setter pairs. Every method first looks up that
 * file again from the DataApplication instance and keeps it in the shared static fields, so the
 * application object must exist before any call. Setters write one key and call apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a getter called
 * right after a setter already sees the new value. Getters return a fixed default when a key was
 * never written: an empty string, true, 0 or 7.
 */
package kunal.free.apps.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kunal.free.apps.DataApplication;

public class Preferences {
    /**
     * Name of the preferences file; every key below lives in this one file, so changing it makes
     * all stored values read as their defaults.
     */
    private static final String PREFS_NAME = "5de6888fd433";
    /**
     * Overwritten on every call rather than cached; both static fields hold only the last file and
     * editor used, and no method reads either one before setting it again.
     */
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;

    /**
     * Reads true until setDailyInterNetUsageCard has stored false.
     */
    public static boolean isDailyInterNetUsageCard() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("showDailyInterNetUsageCard", true);
    }

    public static void setDailyInterNetUsageCard(boolean isDailyInterNetUsageCard) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("showDailyInterNetUsageCard", isDailyInterNetUsageCard);
        editor.apply();
    }

    public static void setAppName(String appName) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setAppName", appName);
        editor.apply();
    }

    public static String getAppName() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("setAppName", "");
    }

    public static void setIcon(String icon) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setIcon", icon);
        editor.apply();
    }

    public static String getIcon() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("setIcon", "");
    }

    public static void setBigImage(String bigImage) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("bigImage", bigImage);
        editor.apply();
    }

    public static String getBigImage() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("bigImage", "");
    }

    public static void setMessage(String message) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setMessage", message);
        editor.apply();
    }

    public static String getMessage() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("setMessage", "");
    }

    public static void setPkgName(String packageName) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("setPkgName", packageName);
        editor.apply();
    }

    public static String getPkgName() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("setPkgName", "");
    }

    /**
     * Writes under a key the caller picks, in the same file as the fixed keys, so a key equal to
     * one of them, such as "days", overwrites that setting.
     */
    public static void setUrlByKey(String key, String url) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(key, url);
        editor.apply();
    }

    /**
     * Returns an empty string for a key never written; getAd reads the same file the same way, so
     * a value stored by setUrlByKey can be read by getAd with the same key and the other way
     * round.
     */
    public static String getUrlByKey(String key) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setListVersion(int version) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("asdascac76ftuv", version);
        editor.apply();
    }

    /**
     * Returns 0 until setListVersion has run.
     */
    public static int getListVersion() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt("asdascac76ftuv", 0);
    }

    public static void setTitle(String title) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("e65tu", title);
        editor.apply();
    }

    public static String getTitle() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("e65tu", "");
    }

    public static void setAd(String key, String value) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getAd(String key) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setDays(int days) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("days", days);
        editor.apply();
    }

    /**
     * Defaults to 7; AppDataCalcutorService reads this as the number of days to list, so 7 gives
     * rows for today and the six days before it.
     */
    public static int getDays() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt("days", 7);
    }

    /**
     * getShowUsageAccess reads the flag back and defaults to true.
     */
    public static void setShowUsageAccess(boolean show) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("UsageAcces", show);
        editor.apply();
    }

    public static boolean getShowUsageAccess() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("UsageAcces", true);
    }
    
    /**
     * Kept as a string, so no number parsing or formatting happens here and an unset balance reads
     * as an empty string.
     */
    public static void setWalletBalance(String walletBalance) {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("jaispfvc09cfa0", walletBalance);
        editor.apply();
    }

    public static String getWalletBalance() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("jaispfvc09cfa0", "");
    }
    /**
     * Takes no argument and stores the current wall-clock time in milliseconds, so the saved value
     * is the moment of this call.
     */
    public static void setAppListSaveTime() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong("nac9ascascfhas0", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns 0 when nothing was stamped; subtracting it from System.currentTimeMillis() then
     * yields the whole time since the epoch rather than a short age.
     */
    public static long getAppListSaveTime() {
        settings = DataApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong("nac9ascascfhas0", 0);
    }
}
