/*
 * Handles a broadcast carrying the daily_summary extra: with usage access granted it starts
 * AppDataCalcutorService in notification mode, otherwise it shows a notification that opens
 * SplashActivity, and in both cases it then calls dataSyncAlarm.
 */
package kunal.free.apps.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kunal.free.apps.DataApplication;
import kunal.free.apps.service.AppDataCalcutorService;
import kunal.free.apps.ui.activity.SplashActivity;
import kunal.free.apps.utils.Utility;

public class InAppNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.hasExtra("daily_summary")){
            if (Utility.usageAccessGranted(context)) {
                Intent i = new Intent(context, AppDataCalcutorService.class);
                // Any value works; the service checks only whether the for_noti extra exists.
                i.putExtra("for_noti", true);
                context.startService(i);
            } else {
                DataApplication.getInstance().showNotifWithButton("App Money Plus Usage Summary not activity", "Check how much internet data you used Today",SplashActivity.class, 1050, "daily summary");
            }
            DataApplication.getInstance().dataSyncAlarm();
        }
    }
}
