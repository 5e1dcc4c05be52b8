/*
 * Tests run with usage access denied in setUp. dialog() advances the looper 300 ms and returns the
 * latest dialog, the access prompt shown after setup or after a pause and resume.
 * assertAskedForAccess consumes the next started activity and the next started service, so each
 * call checks one attempt to get access. The last test calls onHandleIntent directly, then checks
 * the broadcast and the activity brought to the front.
 */
package kunal.free.apps;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kunal.free.apps.service.UsageAccessService;
import kunal.free.apps.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage access missing: the dialog or the inline text, and UsageAccessService's wait for it. */
@RunWith(RobolectricTestRunner.class)
public class UsageAccessTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.usageAccess(false);
    }

    private static Dialog dialog() {
        Host.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** Settings opened for usage access, and the service started to wait for it. */
    private void assertAskedForAccess() {
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UsageAccessService.class.getName(), service.getComponent().getClassName());
        // Read with a default of 0, so an intent missing the extra fails the check.
        assertEquals(1, service.getIntExtra("checkfor", 0));
    }

    @Test
    public void allowOpensSettingsAndDenyCloses() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = dialog();
        dialog.findViewById(R.id.btn_ua_allow).performClick();
        assertAskedForAccess();
        assertFalse(dialog.isShowing());

        // Access is still denied, so pausing and resuming show the prompt again.
        main.pause().resume();
        dialog = dialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ua_deny).performClick();
        assertFalse(dialog.isShowing());
        // Deny starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkboxTurnsTheDialogIntoInlineText() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = dialog();
        // Ticking the checkbox and then denying switches later prompts to the inline text.
        dialog.findViewById(R.id.cb_usage_access).performClick();
        dialog.findViewById(R.id.btn_ua_deny).performClick();

        main.pause().resume();
        // The same dialog object as before, so no new dialog was shown after the resume.
        assertEquals(dialog, dialog());
        View inline = main.get().findViewById(R.id.tv_permission);
        assertEquals(View.VISIBLE, inline.getVisibility());
        // tv_show_more is hidden while the inline text is shown.
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_show_more).getVisibility());
        inline.performClick();
        assertAskedForAccess();
    }

    @Test
    public void serviceReportsTheGrantAndMainActivityComesToTheFront() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Access is granted before the service checks, so its first check succeeds.
        Host.usageAccess(true);
        Intent check = new Intent(app, UsageAccessService.class).putExtra("checkfor", 1);
        ServiceController<UsageAccessService> service = Robolectric.buildService(UsageAccessService.class, check).create();
        // Called on the test thread, so the check runs synchronously instead of on the service's
        // worker thread.
        ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, check));
        assertEquals("got_usage_access", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Gives queued main-looper work time to run before the started activity is read.
        Host.idle(10);
        Intent front = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
