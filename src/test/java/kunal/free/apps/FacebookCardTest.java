/*
 * Tests the install card that MainActivity shows a second after setup. card() builds the activity,
 * advances the looper 1000 ms and returns the latest dialog. Usage access is granted in setUp so
 * the access prompt does not become that latest dialog. Whether a package is present is set
 * through the shadow package manager.
 */
package kunal.free.apps;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kunal.free.apps.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook install card, a second after MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class FacebookCardTest {
    @Before
    public void setUp() {
        Host.usageAccess(true);
    }

    private static Dialog card() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(1000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cardShowsWhenNeitherAppIsInstalledAndOpensTheStore() {
        Dialog card = card();
        assertEquals("Facebook Lite", ((TextView) card.findViewById(R.id.native_ad_title)).getText().toString());
        card.findViewById(R.id.native_ad_call_to_action).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The call-to-action starts a market: view for the lite package.
        assertEquals(Uri.parse("market://details?id=com.facebook.lite"), shadowOf(app).getNextStartedActivity().getData());

        card.findViewById(R.id.native_ad_not_install).performClick();
        // The not-install button only dismisses the card and starts nothing else.
        assertFalse(card.isShowing());
    }

    @Test
    public void noCardOnAScreenDestroyedWithinTheSecond() {
        // The screen is destroyed before the 1000 ms delay ends, so the posted card must not
        // appear.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Host.idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noCardWhenOneIsInstalled() {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        // Installing only the lite package is enough to keep the card from showing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lite);
        assertNull(card());
    }
}
