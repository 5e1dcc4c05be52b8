/*
 * On API 23 and above it calls DataApplication.dataSyncAlarm for any broadcast delivered here,
 * without checking the action; on older versions it does nothing.
 */
package kunal.free.apps.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kunal.free.apps.DataApplication;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            DataApplication.getInstance().dataSyncAlarm();
    }
}
