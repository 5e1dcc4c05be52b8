/*
 * Waits on the IntentService worker thread for one permission chosen by the checkfor extra,
 * testing it every 300 ms for about 31 seconds. Code 1 tests usage access, 2
 * Utility.isAccessibilityEnabled, 3 Utility.checkOverDrawPermission and 4 Utility.miuiCheck. On
 * success code 1 broadcasts GOT_PERMISSION and the others GOT_DT_PERMISSION, and the loop ends. If
 * the time runs out, nothing is broadcast.
 */
package kunal.free.apps.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import kunal.free.apps.DataApplication;
import kunal.free.apps.utils.Constant;
import kunal.free.apps.utils.Utility;

/* polls until the requested permission is granted, then broadcasts it */
public class UsageAccessService extends IntentService {
    /**
     * Volatile because onDestroy clears it on the main thread while startRun reads it on the
     * worker thread.
     */
    private volatile boolean running = false;
    /**
     * 0, the value used when the extra is missing, matches no branch, so the loop just runs out
     * its time.
     */
    private int checkFor = 0;

    public UsageAccessService() {
        super("UsageAccessService");
    }

    /**
     * Polls about every 300 ms for about 31 s. timeLeft starts at 31000, drops by 300 per pass,
     * and the loop stops once it falls below 0, which happens after 104 passes.
     */
    private void startRun() {
        try {
            int timeLeft = 31000;
            long checkPeriod = 300;
            while (running) {
                long startTime = System.currentTimeMillis();
                // No check on the first pass, while timeLeft is still 31000.
                if (timeLeft < 31000) {
                    backToAppIfGranted();
                }
                // Subtracts the time the check took so each pass lasts about 300 ms; a check
                // taking 120 ms leaves 180 ms of sleep, and one taking 300 ms or more still sleeps
                // 10 ms.
                long sleepTime = checkPeriod
                        - (System.currentTimeMillis() - startTime);
                try {
                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    } else {
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    // An interrupted sleep ends the loop.
                    running = false;
                } finally {
                    // Runs in finally, so the budget drops by a full 300 even on an interrupted or
                    // 10 ms pass; it counts passes rather than measured time.
                    timeLeft = (int) (timeLeft - checkPeriod);
                    Log.d("syop_time", "startRun: " + timeLeft);
                    if (timeLeft < 0) {
                        running = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void backToAppIfGranted() {

        try {


            // Only the branch whose code matches checkFor runs its permission test, because the
            // code comparison comes first in each condition.
            if (checkFor == 1 && Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {

                stopCheckingService();

            } else if (checkFor == 2 && Utility.isAccessibilityEnabled()) {

                stopCheckingService();

            } else if (checkFor == 3 && Utility.checkOverDrawPermission()) {

                stopCheckingService();

            } else if (checkFor == 4 && Utility.miuiCheck()) {
                stopCheckingService();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopCheckingService() {
        // Clearing the flag lets startRun leave its loop after the current sleep, once this check
        // returns.
        running = false;
        if (checkFor == 1) {
            sendBroadcast(new Intent(Constant.GOT_PERMISSION));

        } else {
            sendBroadcast(new Intent(Constant.GOT_DT_PERMISSION));
        }
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkFor = intent.getIntExtra("checkfor", 0);
        running = true;
        startRun();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }
}
