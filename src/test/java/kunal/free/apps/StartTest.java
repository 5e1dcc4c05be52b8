/*
 * Checks the launch path: SplashActivity starts MainActivity and finishes. MainActivity is then
 * built from that same intent, and its ViewPager must have one page whose first fragment is a
 * PlaceholderFragment.
 */
package kunal.free.apps;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kunal.free.apps.ui.activity.MainActivity;
import kunal.free.apps.ui.activity.SplashActivity;
import kunal.free.apps.ui.fragment.PlaceholderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch job: the launcher opens MainActivity, whose pager shows the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainActivityWithTheHomePage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built with the recorded intent, so MainActivity receives what the launcher sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.container);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof PlaceholderFragment);
    }
}
