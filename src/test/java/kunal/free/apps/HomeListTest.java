/*
 * Tests the home list on MainActivity's first page. serverList writes a JSON file and points
 * FirebaseDatabase at it through a system property, so its "list2" map is what the server returns.
 * homeList starts a fresh MainActivity, advances the looper 100 ms and returns the RecyclerView.
 * LocalDataBase keeps its rows between starts within one test, which is what the staged checks
 * depend on.
 */
package kunal.free.apps;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import kunal.free.apps.db.LocalDataBase;
import kunal.free.apps.modal.InList;
import kunal.free.apps.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home list: built-in entries, the server's "list2" saved to SQLite, and a tap on a row. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * Holds the JSON files and deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the file property, so a later test reads no leftover server file.
        Host.reset();
    }

    private void serverList(String firstTitle) throws Exception {
        File file = folder.newFile();
        // One price is a number and the other is a string, and the second entry has no rating;
        // both prices are stored as the ints 7 and 3.
        String json = "{\"list1\": [], \"list2\": {"
                + "\"a\": {\"title\": \"" + firstTitle + "\", \"pkgName\": \"com.example.one\", \"price\": 7, \"rating\": \"4.1\"},"
                + "\"b\": {\"title\": \"Two\", \"pkgName\": \"com.example.two\", \"price\": \"3\"}}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    private RecyclerView homeList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(100);
        return main.findViewById(R.id.rv_home_ad);
    }

    private String title(RecyclerView list, int position) {
        return ((TextView) Host.row(list, position).findViewById(R.id.app_title)).getText().toString();
    }

    @Test
    public void serverEntriesFollowTheBuiltInOnesAreStoredAndRefreshedWhenOld() throws Exception {
        serverList("One");
        RecyclerView list = homeList();
        // 11 built-in rows plus the two server rows, in map order, so a is at 11 and b is at 12.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Ludo Queen", title(list, 0));
        assertEquals("One", title(list, 11));
        assertEquals("Two", title(list, 12));
        // Only the server rows are stored; the built-in ones are not.
        ArrayList<Object> stored = new LocalDataBase().getAppList();
        assertEquals(2, stored.size());
        assertEquals(7, ((InList) stored.get(0)).price);
        assertEquals(3, ((InList) stored.get(1)).price);

        // A later start shows the stored rows, and a fresh list is not read again.
        serverList("One renamed");
        list = homeList();
        // Two rows: on this start the built-in entries are not added, and the file is not read.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("One", title(list, 0));
        assertEquals("One", ((InList) new LocalDataBase().getAppList().get(0)).title);

        // Once the save time is over 4.8 h old, the refresh updates each stored row.
        // The refreshed rows follow the stored ones on screen.
        Host.idle(5 * 60 * 60 * 1000L);
        // The 5 h idle exceeds the 4.8 h age, so this start reads the file again: 2 stored rows
        // plus 2 refreshed rows make 4, with the renamed row at 2.
        list = homeList();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("One renamed", title(list, 2));
        stored = new LocalDataBase().getAppList();
        // The rows are updated in place, so there are still two stored rows, not four.
        assertEquals(2, stored.size());
        assertEquals("One renamed", ((InList) stored.get(0)).title);
        assertEquals("Two", ((InList) stored.get(1)).title);
    }

    @Test
    public void aRebuiltPageShowsTheBuiltInListOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching rebuild the fragment's view while keeping the same fragment,
        // which runs its list setup a second time.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Host.idle(100);
        // Still 11, so the second setup did not add the built-in rows again.
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.rv_home_ad)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnAnAppOpensItsStorePage() {
        RecyclerView list = homeList();
        Application app = RuntimeEnvironment.getApplication();
        // Row 1 is the second built-in entry.
        Host.row(list, 1).performClick();
        assertEquals(Uri.parse("market://details?id=phone.speed.jiospeedtest"),
                shadowOf(app).getNextStartedActivity().getData());

        // With no store app for market:, the https page opens.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=phone.speed.jiospeedtest"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https intent resolves, so the market: start throws and the https page opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Host.row(list, 1).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
