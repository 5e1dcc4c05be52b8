/*
 * Tests LocalDataBase's install counting and the manifest's package-removed receiver. setUp stores
 * one row for com.example.one, and stored() reads it back. removed() builds a removal for that
 * package, with or without EXTRA_REPLACING, and hands it straight to the receivers registered for
 * it.
 */
package kunal.free.apps;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kunal.free.apps.db.LocalDataBase;
import kunal.free.apps.modal.InList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Install counts (countInstall) and the uninstall broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalDataBase db;

    @Before
    public void setUp() {
        db = new LocalDataBase();
        db.insertAppList("", "", "One", "", "com.example.one", "4.0", "2");
    }

    private InList stored() {
        return (InList) db.getAppList().get(0);
    }

    private void removed(boolean replacing) {
        Intent removal = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.one"));
        // A uid is included as on a system removal; its value is not checked here.
        removal.putExtra(Intent.EXTRA_UID, 10123);
        if (replacing) removal.putExtra(Intent.EXTRA_REPLACING, true);
        // The host drops this system broadcast when an app sends it: deliver it to the manifest's
        // receiver for it, as the system does.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(removal)) receiver.onReceive(app, removal);
    }

    @Test
    public void installCountStartsAtOneAndGrows() {
        db.countInstall("com.example.one");
        assertEquals("1", stored().installNo);
        // installDate is stored as digits only.
        assertTrue(stored().installDate.matches("\\d+"));
        db.countInstall("com.example.one");
        assertEquals("2", stored().installNo);

        // An unknown package neither adds a row nor changes the existing count.
        db.countInstall("com.example.unknown");
        assertEquals(1, db.getAppList().size());
        assertEquals("2", stored().installNo);
    }

    @Test
    public void uninstallZeroesTheCountAndAReplaceChangesNothing() {
        db.countInstall("com.example.one");
        // A replacing removal keeps the count and sets no uninstall date.
        removed(true);
        assertEquals("1", stored().installNo);
        assertNull(stored().uninstallDate);

        removed(false);
        assertEquals("0", stored().installNo);
        // A real removal sets the count to "0" and records the uninstall time as digits.
        assertTrue(stored().uninstallDate.matches("\\d+"));

        // 0 counts as a fresh install again.
        db.countInstall("com.example.one");
        assertEquals("1", stored().installNo);
    }
}
