/*
 * Runs the app under Robolectric with fixed per-day byte counts and an active SIM in slot 0, then
 * checks what the main screen, the daily notification and the alarm show. Each test sets usage
 * access through Host and lets the app request AppDataCalcutorService. runUsageService then runs
 * that request by hand, because Robolectric never runs a started service by itself. The alarm
 * tests rely on ShadowAlarmManager.getNextScheduledAlarm removing the alarm it returns, so a later
 * non-null result means the app set the alarm again.
 */
package kunal.free.apps;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kunal.free.apps.service.AppDataCalcutorService;
import kunal.free.apps.ui.activity.MainActivity;
import kunal.free.apps.utils.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage history, today's amounts and the daily summary, with per-day buckets from Host's shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.NetStats.class, Host.Phone.class})
public class UsageTest {
    // These are 1.5 × 1024³ and 1.5 × 1024² bytes, which the assertions expect the app to print as
    // 1.5GB and 1.5MB.
    private static final long GB_AND_HALF = 1610612736L, MB_AND_HALF = 1572864L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() {
        Host.networkStats();
        // Subscription id 4 is the "sub4" in the first key below, and the assertions read that
        // entry as mobile usage.
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(4).setSimSlotIndex(0).buildSubscriptionInfo());
        // Each key joins a 0 or 1, a subscriber part and a local midnight in milliseconds: day 0
        // is today and day 1 is yesterday. The assertions read 0/sub4 as mobile and 1/null as
        // wifi.
        long today = Utility.getTimeInMillisfromStart(0);
        Host.NetStats.BYTES.put("0/sub4/" + today, GB_AND_HALF);
        Host.NetStats.BYTES.put("1/null/" + today, MB_AND_HALF);
        // Yesterday gets wifi bytes only.
        Host.NetStats.BYTES.put("1/null/" + Utility.getTimeInMillisfromStart(1), 2048L);
    }

    @After
    public void tearDown() {
        // Host.NetStats.BYTES is static and outlives each test object, so Host.reset runs after
        // every test.
        Host.reset();
    }

    /** Runs the AppDataCalcutorService start that was asked for last. */
    private Intent runUsageService() {
        // getNextStartedService removes the request it returns, so each call uses up one start.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppDataCalcutorService.class.getName(), start.getComponent().getClassName());
        // create() only runs onCreate, so the intent's work is run by calling onHandleIntent
        // directly, on the test thread.
        AppDataCalcutorService service = Robolectric.buildService(AppDataCalcutorService.class, start).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, start));
        Host.idle(10);
        // The intent is returned so that callers can check its extras, as the alarm test does with
        // for_noti.
        return start;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Host.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void historyFillsTheListAndTodayReachesTheLabels() {
        Host.usageAccess(true);
        // setup() takes the activity through create, start and resume. By then it has asked for
        // the usage service, so the toggle still shows the loading text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView showMore = main.findViewById(R.id.tv_show_more);
        assertEquals("Loading...", showMore.getText().toString());
        runUsageService();

        // Today's mobile and wifi amounts go to the two balance labels.
        assertEquals("1.5GB", ((TextView) main.findViewById(R.id.tv_bal_mobile)).getText().toString());
        assertEquals("1.5MB", ((TextView) main.findViewById(R.id.tv_bal_wifi)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_tab3_list);
        // Seven days plus two title rows, row 0 (Mobile) and row 8 (Date): 1 + 7 + 1 = 9.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Mobile", text(list, 0, R.id.tv_mobile));
        // Row 1 is today, and its date uses the pattern EEE, d MMM yy in the default locale.
        assertEquals(new SimpleDateFormat("EEE, d MMM yy").format(new Date()), text(list, 1, R.id.tv_day));
        assertEquals("1.5GB", text(list, 1, R.id.tv_mobile));
        assertEquals("1.5MB", text(list, 1, R.id.tv_wifi));
        // The total is 1,611,399,168 bytes (1.5GB + 1.5MB), which is still expected to print as
        // 1.5GB.
        assertEquals("1.5GB", text(list, 1, R.id.tv_total));
        // Row 2 is yesterday: no mobile bytes gives Not Used, and 2048 wifi bytes give a total of
        // 2KB.
        assertEquals("Not Used", text(list, 2, R.id.tv_mobile));
        assertEquals("2KB", text(list, 2, R.id.tv_total));
        assertEquals("Date", text(list, 8, R.id.tv_day));

        // After the first load the toggle offers 30 days. A click sets it back to Loading... and
        // asks for the service again.
        assertEquals("Show 30Days", showMore.getText().toString());
        showMore.performClick();
        assertEquals("Loading...", showMore.getText().toString());
        runUsageService();
        // Thirty days plus the two title rows make 32.
        assertEquals(32, list.getAdapter().getItemCount());
        assertEquals("Show 7Days", showMore.getText().toString());
        // A second click returns to seven days, and that needs another service run.
        showMore.performClick();
        runUsageService();
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void alarmAt21WithAccessPostsTodaysSummaryAndIsSetAgain() throws Exception {
        Host.usageAccess(true);
        // An alarm must already be set before the test does anything. Taking it here also removes
        // it, so the check at the end sees only a newly set alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The hour is read in the default time zone, the same one Calendar.getInstance uses.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The next 21:00 must be later than now and at most one day away.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 24 * 60 * 60 * 1000L);

        // Fires the alarm's PendingIntent as the system would at 21:00.
        alarm.operation.send();
        Host.idle(10);
        // The alarm leads to a service start flagged for_noti. Running it posts notification 1050
        // with both of today's amounts.
        assertTrue(runUsageService().getBooleanExtra("for_noti", false));
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1050);
        String textOf = shadowOf(notice).getContentText().toString();
        assertTrue(textOf, textOf.contains("1.5GB") && textOf.contains("1.5MB"));
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void alarmWithoutAccessPostsTheOtherNoticeAndIsSetAgain() throws Exception {
        Host.usageAccess(false);
        alarms.getNextScheduledAlarm().operation.send();
        Host.idle(10);
        // Without usage access, no service start is requested at all.
        assertNull(shadowOf(app).getNextStartedService());
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1050);
        // Instead, notification 1050 gets a different title and a daily summary action.
        assertEquals("App Money Plus Usage Summary not activity", shadowOf(notice).getContentTitle().toString());
        assertEquals("daily summary", notice.actions[0].title.toString());
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void bootSetsTheAlarm() {
        // Removes the alarm the app set before the test, so a non-null result below can only come
        // from the boot broadcast.
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(10);
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
