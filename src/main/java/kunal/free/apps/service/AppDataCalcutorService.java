/*
 * Computes per-day mobile and Wi-Fi usage on the IntentService worker thread, on API 23 and above
 * only. An intent with the for_noti extra builds today's figures and shows them in a notification.
 * Any other intent builds a list for the last Preferences.getDays() days, stores it with
 * DataApplication.setAppHistory and sends result code 1 with an empty bundle to the ResultReceiver
 * in the receiver extra. Both paths refill the shared daysdataUsed field, and below API 23 nothing
 * runs and no result is sent.
 */
package kunal.free.apps.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kunal.free.apps.DataApplication;
import kunal.free.apps.modal.AppData;
import kunal.free.apps.prefs.Preferences;
import kunal.free.apps.ui.activity.SplashActivity;
import kunal.free.apps.utils.Constant;
import kunal.free.apps.utils.Utility;

public class AppDataCalcutorService extends IntentService {
    private ArrayList<AppData> daysdataUsed;

    public AppDataCalcutorService() {
        super(AppDataCalcutorService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (intent.hasExtra("for_noti")) {
                    startCalculateNoti();
                } else {
                    // If the receiver extra is missing, rec is null and send throws after the
                    // history has already been stored; the catch below absorbs it.
                    final ResultReceiver rec = intent.getParcelableExtra("receiver");
                    DataApplication.setAppHistory(startCalculateData());
                    Bundle bundle = new Bundle();


                    rec.send(1, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ArrayList<AppData> startCalculateData() {
        daysdataUsed = new ArrayList<>();
        // header row, also appended as the last row
        AppData header = new AppData();
        header.setDay("Date");
        header.setMobile(-1);
        header.setWifi(-1);
        daysdataUsed.add(header);
        // The row count is reread from Preferences on each pass; with the default of 7 the list
        // holds 9 rows: header, today, six earlier days, header.
        for (int i = 0; i < Preferences.getDays(); i++) {
            Calendar cal = Calendar.getInstance();
            // Steps back i days from now, so i = 0 is today and i = 3 is three days ago; the
            // Utility calls receive the same i as their day offset.
            cal.add(Calendar.DATE, -i);
            Date date = cal.getTime();
            // Gives weekday, day of month, short month name and two-digit year, in the device's
            // default locale.
            SimpleDateFormat outFormat = new SimpleDateFormat("EEE, d MMM yy");
            String day = outFormat.format(date);
            AppData appData = new AppData();
            appData.setDay(day);
            appData.setMobile(Utility.getMobileDataForM(i));
            appData.setWifi(Utility.getWifiDataForM(i));
            daysdataUsed.add(appData);

            // Only today's row is broadcast, as readable strings, and it goes out during the loop
            // before the full list is returned.
            if (i == 0) {
                sendBroadcast(new Intent(Constant.TODAY_MOBLIE_DATA).putExtra("mobile_data", Utility.getConvertedKBMbGBData(appData.getMobile())).putExtra("wifi", Utility.getConvertedKBMbGBData(appData.getWifi())));
            }
        }
        daysdataUsed.add(header);
        return daysdataUsed;
    }

    private void startCalculateNoti() {
        daysdataUsed = new ArrayList<>();
        // header row, also appended as the last row
        AppData header = new AppData();
        header.setDay("Date");
        header.setMobile(-1);
        header.setWifi(-1);
        daysdataUsed.add(header);
        // Runs once, so the list is always header, today, header, and index 1 in the call below is
        // today's row.
        for (int i = 0; i < 1; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -i);
            Date date = cal.getTime();
            // Same pattern as the full list but without the year.
            SimpleDateFormat outFormat = new SimpleDateFormat("EEE, d MMM");
            String day = outFormat.format(date);
            AppData appData = new AppData();
            appData.setDay(day);
            appData.setMobile(Utility.getMobileDataForM(i));
            appData.setWifi(Utility.getWifiDataForM(i));
            daysdataUsed.add(appData);
        }
        daysdataUsed.add(header);

        DataApplication.getInstance().showNotifWithButton("", daysdataUsed.get(1), SplashActivity.class, 1050, "daily summary");

    }
}
