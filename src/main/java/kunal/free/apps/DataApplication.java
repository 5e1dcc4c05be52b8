/*
 * Runs once per process: onCreate records the instance that getInstance returns, schedules the
 * 21:00 summary alarm through dataSyncAlarm, and starts an AdFeathingClass batch whose outcome
 * later appears in nativeLoaded and nativeAdManager. The usage rows sit in a static list that one
 * caller stores with setAppHistory and another reads with getAppHistory; it is null until the
 * first set. Both showNotifWithButton overloads post on the one summary channel, and the AppData
 * overload formats the row into text before delegating.
 */
package kunal.free.apps;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Calendar;

import kunal.free.apps.modal.AppData;
import kunal.free.apps.recevier.InAppNotification;
import kunal.free.apps.utils.AdFeathingClass;
import kunal.free.apps.utils.Utility;

/**
 * Holds the running application for the static helpers, hands the usage rows from
 * AppDataCalcutorService to the screen, keeps the native ad batch's state, sets the daily
 * summary alarm and posts the app's notifications.
 */
public class DataApplication extends Application {
    /**
     * Every notification posted here uses this channel id; on API 26 and above the channel is
     * created before each post.
     */
    private static final String CHANNEL_ID = "daily_summary";
    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application is
     * created.
     */
    private static DataApplication instance;
    /**
     * Static, so it outlives any screen. The caller's list is stored by reference, so later
     * changes the caller makes to it show here too.
     */
    private static ArrayList<AppData> appHistory;
    /**
     * 1 loaded, 2 error or ads off, 0 while the batch is on its way.
     */
    private int nativeLoaded;
    private NativeAdsManager nativeAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance already returns this object while the rest of onCreate runs.
        instance = this;
        // This runs on every process start, and because the PendingIntent is the same each time,
        // repeated starts leave one alarm rather than several.
        dataSyncAlarm();
        // The object is not kept; its result is read later from nativeLoaded and nativeAdManager.
        new AdFeathingClass();
    }

    public static DataApplication getInstance() {
        return instance;
    }

    public static void setAppHistory(ArrayList<AppData> history) {
        appHistory = history;
    }

    public static ArrayList<AppData> getAppHistory() {
        return appHistory;
    }

    public void setNativeLoaded(int nativeLoaded) {
        this.nativeLoaded = nativeLoaded;
    }

    public void setNativeAdManager(NativeAdsManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    /**
     * Sets the one daily summary alarm for the next 21:00. The same PendingIntent replaces any
     * alarm set before.
     */
    public void dataSyncAlarm() {
        Intent intent = new Intent(this, InAppNotification.class);
        intent.putExtra("daily_summary", true);
        // The same target and request code 0 make this the same PendingIntent on every call, and
        // FLAG_UPDATE_CURRENT refreshes its extras, so set below replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A call at or past 21:00 moves the alarm to tomorrow. At 22:15, or at exactly
        // 21:00:00.000, it fires at 21:00 the next day; at 20:59 it fires a minute later.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm: nothing here repeats it, so the next one is set only by the next call
        // to dataSyncAlarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Posts notification id; its tap and its one action button, labelled label, open activity.
     */
    public void showNotifWithButton(String title, String message, Class<?> activity, int id, String label) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id is allowed, so this runs before every post;
            // below API 26 there are no channels and the id is ignored.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily summary", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using id as the request code keeps each notification's PendingIntent separate, so two
        // ids that open different activities do not overwrite each other's intent.
        PendingIntent open = PendingIntent.getActivity(this, id, new Intent(this, activity), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .addAction(0, label, open);
        // Posting again with the same id replaces the notification already shown.
        manager.notify(id, builder.build());
    }

    /**
     * The same notification for one day's usage: its day, then its mobile and Wi-Fi amounts.
     */
    public void showNotifWithButton(String title, AppData day, Class<?> activity, int id, String label) {
        // day must be non-null. The amounts go through the same formatter as the usage list,
        // giving "<day>: Mobile <amount>, Wi-Fi <amount>".
        String message = day.getDay() + ": Mobile " + Utility.getConvertedKBMbGBData(day.getMobile())
                + ", Wi-Fi " + Utility.getConvertedKBMbGBData(day.getWifi());
        showNotifWithButton(title, message, activity, id, label);
    }
}
