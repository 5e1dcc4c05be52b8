/*
 * Builds a home tab that shows a list of promoted apps mixed with native ads, and below it a
 * per-app internet usage history. The promoted list comes from a local database copy, a single
 * read of the "list2" node in Firebase, or built-in JSON. All of these, plus four native-ad
 * loaders, feed one shared lists/adapter pair. Usage history needs usage access on Android M and
 * later: onResume either asks for it (dialog or link) or starts AppDataCalcutorService, whose
 * result arrives through serviceReceiver and fills a second RecyclerView. A UsageReceiver
 * registered on the activity in onViewCreated reopens MainActivity once access is granted, and
 * onDetach unregisters it.
 */
package kunal.free.apps.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import kunal.free.apps.DataApplication;
import kunal.free.apps.R;
import kunal.free.apps.adaptor.ContactsAdapter;
import kunal.free.apps.adaptor.DaysInternetUsageListAdapter;
import kunal.free.apps.db.LocalDataBase;
import kunal.free.apps.modal.AppData;
import kunal.free.apps.modal.InList;
import kunal.free.apps.prefs.Preferences;
import kunal.free.apps.recevier.ServiceReceiver;
import kunal.free.apps.service.AppDataCalcutorService;
import kunal.free.apps.service.UsageAccessService;
import kunal.free.apps.ui.activity.MainActivity;
import kunal.free.apps.utils.Constant;
import kunal.free.apps.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Top list of promoted apps and native ads, bound to adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Shared backing list for adapter, holding InList items and NativeAd objects together; every
     * loader appends or inserts here and then notifies adapter, so the adapter must wrap this same
     * instance.
     */
    ArrayList<Object> lists;
    /**
     * Wraps lists; stays null until the first source (database, temp data or server) produces
     * items.
     */
    private ContactsAdapter adapter;
    /**
     * Banner fallbacks, one per native ad; each is shown and loaded only when its native ad
     * reports an error, and hidden when it loads.
     */
    private AdView mAdView1, mAdView2, mAdView3, mAdView4;
    private FirebaseDatabase database;
    /**
     * Local copy of the promoted list, read on view creation and written by getAdList; created
     * once and kept across view rebuilds.
     */
    private LocalDataBase db;
    /**
     * Second list showing the usage history returned by AppDataCalcutorService.
     */
    private RecyclerView rvData;
    private TextView showTv;
    private TextView tvShowCase;
    private TextView permissionTv;
    /**
     * The view handed to onViewCreated, kept for the fragment's later use.
     */
    View view;
    /**
     * Kept in fields so the click handlers can remove the exact object from lists and destroy it.
     */
    private NativeAd nativeAd, nativeAd1, nativeAd2, nativeAd3;
    /**
     * Registered on the activity, not the fragment, so it must be unregistered by hand in onDetach
     * or before registering a new one.
     */
    private UsageReceiver usageReceiver;
    /**
     * Last permission dialog shown, kept so onDetach can dismiss it.
     */
    private Dialog usageDialog;

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment; values go
     * through newInstance arguments instead.
     */
    public PlaceholderFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        // The section number travels in the arguments bundle, which survives the fragment being
        // recreated.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Used by getAdList, which runs later in this method and so needs it set first.
        database = FirebaseDatabase.getInstance();
        // serviceReceiver must exist before onResume hands it to AppDataCalcutorService.
        // onViewCreated always runs before onResume.
        setupServiceReceiver();

        mAdView1 = view.findViewById(R.id.adView1);
        mAdView2 = view.findViewById(R.id.adView2);
        mAdView3 = view.findViewById(R.id.adView3);
        mAdView4 = view.findViewById(R.id.adView4);
        recyclerView = view.findViewById(R.id.rv_home_ad);
        rvData = view.findViewById(R.id.rv_tab3_list);
        showTv = view.findViewById(R.id.tv_show_more);
        tvShowCase = view.findViewById(R.id.tv_showcase);
        permissionTv = view.findViewById(R.id.tv_permission);
        // Both lists sit in a scrolling parent, so nested scrolling is turned off to let the
        // parent scroll them as a whole.
        recyclerView.setNestedScrollingEnabled(false);
        rvData.setNestedScrollingEnabled(false);

        if (db == null) db = new LocalDataBase();
        // A rebuilt view starts from a fresh list and binds a new adapter.
        lists = null;
        adapter = null;

        // Empty or missing saved list means first run: both the server read and the built-in items
        // are used, and both add to the same lists.
        ArrayList<Object> applist = db.getAppList();
        // When the saved list is empty, lists and adapter are still null here, so loadTempData
        // creates them and the server results are appended when the read returns.
        if(applist == null || applist.size() == 0) {
            getAdList();
            loadTempData();
        }
        else {
            // Refresh the list from the server once the saved copy is older than 17280000 ms
            if (System.currentTimeMillis() - Preferences.getAppListSaveTime() - 17280000 > 0)
                getAdList();
            // The saved list is shown at once, even when a refresh was started just above. It is
            // the shared list, so the refreshed items and the ads are added to it.
            lists = applist;
            // Bound at once so the saved items show before any ad or server result arrives.
            adapter = new ContactsAdapter(lists);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Link shown in place of the dialog when the user asked not to see the dialog again.
        permissionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does nothing once access is already granted, so a stale click cannot reopen
                // settings.
                if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                    try {
                        // Opens the system usage-access screen; UsageAccessService is started
                        // alongside it with checkfor = 1, and failures to start either are
                        // ignored.
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 101);
                        Intent accessCheckIntent = new Intent(getActivity(), UsageAccessService.class);
                        accessCheckIntent.putExtra("checkfor", 1);
                        getActivity().startService(accessCheckIntent);
                    } catch (Exception e) {
                    }
                    // The hint appears 1500 ms later so it shows over the settings screen that has
                    // just opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DataApplication.getInstance(), "Click on App Money Plus", Toast.LENGTH_SHORT).show();
                        }
                    }, 1500);
                }
            }
        });

        // Switches the history between 7 and 30 days, the period that the label offers.
        showTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: days is 7, a click stores 30 and reloads; when the result arrives the
                // label reads "Show 7Days".
                Preferences.setDays(Preferences.getDays() == 7 ? 30 : 7);
                loadUsageHistory();
            }
        });

        // A rebuilt view while still attached would otherwise register a second receiver on the
        // same activity.
        if (usageReceiver != null) getActivity().unregisterReceiver(usageReceiver);
        usageReceiver = new UsageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.GOT_PERMISSION);
        // Paired with the unregister in onDetach.
        getActivity().registerReceiver(usageReceiver, intentFilter);

        // Each call starts one independent ad request; their results can arrive in any order and
        // each inserts into lists at its own position.
        showNativeAd();
        showNativeAd1();
        showNativeAd2();
        showNativeAd3();
    }

    /**
     * Runs on every return to the fragment, including coming back from the usage-access settings
     * screen, so granting access there triggers the history load here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Below Android M nothing here runs, so the history is never loaded and the labels keep
        // their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Usage Access
            if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                // While the dialog preference is on, the dialog is shown on each resume without
                // access; the visibility of the link and the toggle is left as it was.
                if (Preferences.getShowUsageAccess())
                    showPermissionCard();
                else {
                    permissionTv.setVisibility(View.VISIBLE);
                    showTv.setVisibility(View.GONE);
                }
                // Shown in either branch so the showcase label explains why no history appears.
                tvShowCase.setText("7 Days Showcase is Disable, Give Permission to Start");
            } else {
                showTv.setVisibility(View.VISIBLE);
                permissionTv.setVisibility(View.GONE);
                // Also runs on each resume, so the history is recomputed every time the fragment
                // comes back.
                loadUsageHistory();
            }
        }

    }

    /**
     * Starts one service run for the current Preferences days value and puts the toggle into a
     * loading state.
     */
    private void loadUsageHistory() {
        // The service reports back through serviceReceiver. The "Loading..." text set
        // below stays until result code 1 arrives, and only then can it be clicked.
        Intent i = new Intent(getActivity(), AppDataCalcutorService.class);
        // The service gets the result receiver through the intent extras; serviceReceiver must
        // already exist, which setupServiceReceiver ensures.
        i.putExtra("receiver", serviceReceiver);
        getActivity().startService(i);
        // The final label changes again when result code 1 arrives.
        showTextAnimation("Updating Internet Usage...");
        showTv.setText("Loading...");
        showTv.setClickable(false);
    }

    /**
     * Cleans up what was tied to the activity: the permission dialog and the broadcast receiver.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (usageDialog != null) usageDialog.dismiss();
        try {
            // Clearing the field after unregistering lets a later onViewCreated skip its own
            // unregister call.
            if(usageReceiver != null) {
                getActivity().unregisterReceiver(usageReceiver);
                usageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in setupServiceReceiver and passed to AppDataCalcutorService on each history load.
     */
    ServiceReceiver serviceReceiver;

    /**
     * Builds the receiver that turns a finished service run into the history list and the next
     * toggle label.
     */
    public void setupServiceReceiver() {
        // The Handler is created on the thread running onViewCreated, the main thread.
        serviceReceiver = new ServiceReceiver(new Handler());
        //This is where we specify what happens when data is received from the service
        serviceReceiver.setReceiver(new ServiceReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Other result codes are ignored, so the toggle stays unclickable with
                // "Loading..." until a code 1 arrives.
                if (resultCode == 1) {
                    showTextAnimation(Preferences.getDays() + " Days Internet Usage Showcase");
                    // The service leaves its result in DataApplication rather than in resultData,
                    // so the history is read from there.
                    ArrayList<AppData> daysdataUsed = DataApplication.getAppHistory();
                    // A new adapter is built on each result, replacing the previous history list.
                    DaysInternetUsageListAdapter adapter = new DaysInternetUsageListAdapter(getActivity(), daysdataUsed);
                    rvData.setAdapter(adapter);
                    rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Re-enables the toggle that loadUsageHistory disabled.
                    showTv.setClickable(true);
                    // The label offers the other period: 7 days shows "Show 30Days", otherwise
                    // "Show 7Days".
                    if (Preferences.getDays() == 7) {
                        showTv.setText("Show 30Days");
                    } else {
                        showTv.setText("Show 7Days");
                    }
                }
            }
        });
    }

    /**
     * Swaps tvShowCase's text with a fade-out of 150 ms, then a 250 ms slide in from the right
     * carrying the new text s.
     */
    private void showTextAnimation(final String s) {

        try {
            ObjectAnimator text1 = ObjectAnimator.ofFloat(tvShowCase, "alpha", 1f, 0f);
            text1.setDuration(150);
            text1.start();

            // The listener is added after start, but the end callback only fires after 150 ms, so
            // it is still received.
            text1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        // Moves the label one width plus 100 px to the right of its own width, off
                        // its normal place, so the next animation can slide it back.
                        tvShowCase.setX(tvShowCase.getWidth() + 100);
                        // Interim text, replaced by s as soon as the slide starts.
                        tvShowCase.setText("Wallet Balance increased");
                        // Slides the label back to x = 0, decelerating as it arrives.
                        ObjectAnimator text2 = ObjectAnimator.ofFloat(tvShowCase, "x", 0);
                        text2.setDuration(250);
                        text2.setInterpolator(new DecelerateInterpolator());
                        text2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // Alpha was left at 0 by the fade-out, so it is restored here
                                // before the new text becomes visible.
                                tvShowCase.setAlpha(1f);
                                tvShowCase.setText(s);
                            }
                        });
                        text2.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills lists with a fixed set of promoted apps parsed from built-in JSON, for when no saved
     * list exists.
     */
    private void loadTempData() {
        // Each object carries the seven fields that the loop below copies into an InList.
        String applist = "[\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"No 1 Ludo App Under 1MB Size\",\n" +
                "      \"pkgName\": \"com.ludogame.queen\",\n" +
                "      \"price\": 2,\n" +
                "      \"rating\": \"4.8\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/ludo%20queen.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Ludo Queen\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Over 1 Million User, India 1st Speed test. Get you device Internet Speed Ever Time Live Status\",\n" +
                "      \"pkgName\": \"phone.speed.jiospeedtest\",\n" +
                "      \"price\": 3,\n" +
                "      \"rating\": \"4.6\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/4g%20speed%20test.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"4G Speed Test & Meter\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Make you phone 2 time faster use Ram Booster to make phone ram fast\",\n" +
                "      \"pkgName\": \"phone.speed.rambooster\",\n" +
                "      \"price\": 4,\n" +
                "      \"rating\": \"4.6\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/ludo%20queen.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Ram Optimizer\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Problem in Voter id, Install Voter List And Update, Apply for New, Check Your Name in List\",\n" +
                "      \"pkgName\": \"voter.id.list\",\n" +
                "      \"price\": 5,\n" +
                "      \"rating\": \"4.6\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/voter%20list.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Voter List 2018 Latest Update\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Ludo With Fun. Ludo Joker under 1Mb App to face 1 on 1 with your near local player\",\n" +
                "      \"pkgName\": \"com.ludogame.joker\",\n" +
                "      \"price\": 6,\n" +
                "      \"rating\": \"4.6\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/ludo%20joker.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Ludo Joker\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Problem in Voter id, Install Voter List And Update, Apply for New, Check Your Name in List\",\n" +
                "      \"pkgName\": \"voter.id\",\n" +
                "      \"price\": 1,\n" +
                "      \"rating\": \"4.7\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/voter%20id.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Voter ID 2018\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Over 1 Million User, India 1st Speed test. Get you device Internet Speed Ever Time Live Status\",\n" +
                "      \"pkgName\": \"phone.speed.master\",\n" +
                "      \"price\": 3,\n" +
                "      \"rating\": \"4.6\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/speed%20master.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Speed Master\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Is Your Phone Slow. Download phone cleaner and remove virus from you phone\",\n" +
                "      \"pkgName\": \"phone.optimizer.speed\",\n" +
                "      \"price\": 2,\n" +
                "      \"rating\": \"4.7\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/phone%20clener.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Phone Cleaner\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Ludo India New and Improve. Made By Indian For Indian\",\n" +
                "      \"pkgName\": \"ludo.game.india\",\n" +
                "      \"price\": 4,\n" +
                "      \"rating\": \"5.0\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/ludo%20india.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Ludo India\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Easy To Apply Indian passport, update, renew\",\n" +
                "      \"pkgName\": \"guddi.passportseva\",\n" +
                "      \"price\": 5,\n" +
                "      \"rating\": \"4.9\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/passport.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Passport Seva 2018 update\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"bigImage\": \"abcd\",\n" +
                "      \"message\": \"Easy To Apply Indian passport, update, renew\",\n" +
                "      \"pkgName\": \"guddi.medical.info\",\n" +
                "      \"price\": 4,\n" +
                "      \"rating\": \"4.8\",\n" +
                "      \"smallImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/medicine.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n" +
                "      \"title\": \"Medicine & Disease Information\"\n" +
                "    }\n" +
                "  ]";

        JSONArray arr;
        try {
            arr = new JSONArray(applist);
            // Keeps any items already in lists and appends after them.
            if(lists == null) {
                lists = new ArrayList<>();
            }
            // Items are added in array order, so the list shows them in the order written above.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                InList item = new InList();
                item.bigImage = obj.getString("bigImage");
                item.message = obj.getString("message");
                item.pkgName = obj.getString("pkgName");
                item.smallImage = obj.getString("smallImage");
                item.title = obj.getString("title");
                item.rating = obj.getString("rating");
                // price is read as an int and the rest as strings; a missing or mistyped key
                // throws JSONException, which skips the rest of the loop and the adapter step,
                // leaving any items already added in lists.
                item.price = obj.getInt("price");
                lists.add(item);
            }
            // Creates and binds the adapter on first use; later calls only notify it, because it
            // already wraps lists.
            if (adapter == null) {
                adapter = new ContactsAdapter(lists);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the promoted list once from the "list2" node, appends every child to lists, saves each
     * to the local database and records the save time.
     */
    public void getAdList() {
        try {
            // Reading a fixed node name; the whole list arrives in one snapshot.
            DatabaseReference myRef = database.getReference("list2");
            // A single-value listener reads once and is removed, so server changes after this do
            // not update the list.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // Server items are appended to whatever lists already holds (saved or
                        // built-in items and any loaded ads).
                        if (lists == null) lists = new ArrayList<>();
                        try {
                            // A child that fails to convert to InList stops the loop; items added
                            // before it stay in lists and the database.
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                InList item = ds.getValue(InList.class);
                                lists.add(item);
                                // Each item goes to the local database as it is read; the database
                                // is what onViewCreated shows on the next start.
                                db.insertAppList(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The save time is stamped even if the loop above stopped early, which
                        // resets the refresh check in onViewCreated.
                        Preferences.setAppListSaveTime();
                        Log.d("firebase", "Add list itrm " + lists.size() + " : " + lists.toString());

                        // Binds the adapter if no other source did yet, otherwise refreshes the
                        // existing one.
                        if (adapter == null) {
                            adapter = new ContactsAdapter(lists);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failed or denied read only logs; the list keeps whatever it already holds.
                @Override
                public void onCancelled(DatabaseError error) {
                    try {
                        Log.d("firebase", "onCancelled: " + error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the usage-access dialog 200 ms after the call, sized to 90% of the screen width.
     */
    private void showPermissionCard() {

        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog is tied to the activity and stored in usageDialog so
                            // onDetach can dismiss it.
                            final Dialog dialog = new Dialog(getActivity());
                            usageDialog = dialog;
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Example: a 1080 px wide screen gives (int) (1080 * 0.90) = 972 px.
                            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                            // The layout must provide the two buttons and the check box found
                            // below.
                            dialog.setContentView(R.layout.dialog_usage_access);
                            Button allow = dialog.findViewById(R.id.btn_ua_allow);
                            Button deny = dialog.findViewById(R.id.btn_ua_deny);
                            CheckBox checkBox = dialog.findViewById(R.id.cb_usage_access);
                            allow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!Utility.usageAccessGranted(DataApplication.getInstance().getApplicationContext())) {
                                        try {
                                            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 101);
                                            Intent accessCheckIntent = new Intent(getActivity(), UsageAccessService.class);
                                            accessCheckIntent.putExtra("checkfor", 1);
                                            getActivity().startService(accessCheckIntent);
                                        } catch (Exception e) {
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DataApplication.getInstance(), "Click on My Jio Phone 2018 Update", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 1500);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            deny.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Only checking the box turns the dialog off for later
                                    // resumes; unchecking it again does not turn it back on.
                                    if (b) {
                                        Preferences.setShowUsageAccess(!b);
                                    }
                                }
                            });
                            // setLayout is applied after show, once the dialog's window has been
                            // set up.
                            dialog.show();
                            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);


    }

    /**
     * Loads the first native ad and appends it to the end of lists; on failure shows the mAdView1
     * banner instead.
     */
    private void showNativeAd() {

        // The ad needs an activity context; without one no request is made.
        if(getActivity() == null) return;

        // The placement id comes from a string resource.
        nativeAd = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.natvie_ad));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Log.d("Ad", "onError: " + adError.getErrorMessage());

                // The banner takes the native ad's place on failure and loads its own request.
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest1 = new AdRequest.Builder()
                        .build();
                mAdView1.loadAd(adRequest1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad", "onAdLoaded: ");
                // The result may arrive after the fragment has left its activity; it is then
                // dropped.
                if (getActivity() == null) return;
                mAdView1.setVisibility(View.GONE);
                if (lists == null) lists = new ArrayList<>();
                // Appended to the end of lists.
                lists.add(nativeAd);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // After a click this ad leaves the list and is destroyed, and a fresh request is
                // made through the same method.
                lists.remove(nativeAd);
                adapter.notifyDataSetChanged();
                nativeAd.unregisterView();
                nativeAd.destroy();
                showNativeAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Same flow as showNativeAd for the second ad, using mAdView2 as its fallback and inserting at
     * index 2.
     */
    private void showNativeAd1() {

        if(getActivity() == null) return;

        nativeAd1 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.natvie_ad1));
        nativeAd1.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "onError:1 " + adError.getErrorMessage());
                mAdView2.setVisibility(View.VISIBLE);
                AdRequest adRequest1 = new AdRequest.Builder()
                        .build();
                mAdView2.loadAd(adRequest1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad", "onAdLoaded:1 ");
                if (getActivity() == null) return;
                mAdView2.setVisibility(View.GONE);

                // Example: with 11 items the ad goes to index 2, the third row; with 2 or fewer it
                // is appended.
                if (lists != null) {
                    if (lists.size() > 2) lists.add(2, nativeAd1);
                    else lists.add(nativeAd1);
                } else {
                    lists = new ArrayList<>();
                    lists.add(nativeAd1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
                lists.remove(nativeAd1);
                adapter.notifyDataSetChanged();
                nativeAd1.unregisterView();
                nativeAd1.destroy();
                showNativeAd1();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd1.loadAd();
    }

    /**
     * Same flow as showNativeAd for the third ad, using mAdView3 as its fallback and inserting at
     * index 4.
     */
    private void showNativeAd2() {

        if(getActivity() == null) return;

        nativeAd2 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.natvie_ad2));
        nativeAd2.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mAdView3.setVisibility(View.VISIBLE);
                AdRequest adRequest1 = new AdRequest.Builder()
                        .build();
                mAdView3.loadAd(adRequest1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad", "onAdLoaded:2 ");
                if (getActivity() == null) return;
                mAdView3.setVisibility(View.GONE);
                if (lists != null) {
                    // Example: with 5 or more items the ad becomes the fifth row; with 4 or fewer
                    // it is appended.
                    if (lists.size() > 4) lists.add(4, nativeAd2);
                    else lists.add(nativeAd2);
                } else {
                    lists = new ArrayList<>();
                    lists.add(nativeAd2);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
                lists.remove(nativeAd2);
                adapter.notifyDataSetChanged();
                nativeAd2.unregisterView();
                nativeAd2.destroy();
                showNativeAd2();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd2.loadAd();
    }

    /**
     * Same flow as showNativeAd for the fourth ad, using mAdView4 as its fallback and inserting at
     * index 6.
     */
    private void showNativeAd3() {

        if(getActivity() == null) return;

        nativeAd3 = new NativeAd(getActivity(), DataApplication.getInstance().getResources().getString(R.string.natvie_ad3));
        nativeAd3.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "onError:3 " + adError.getErrorMessage());
                mAdView4.setVisibility(View.VISIBLE);
                AdRequest adRequest1 = new AdRequest.Builder()
                        .build();
                mAdView4.loadAd(adRequest1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad", "onAdLoaded:3 ");
                if (getActivity() == null) return;
                mAdView4.setVisibility(View.GONE);

                if (lists != null) {
                    // Example: with 7 or more items the ad becomes the seventh row; with 6 or
                    // fewer it is appended.
                    if (lists.size() > 6) lists.add(6, nativeAd3);
                    else lists.add(nativeAd3);
                } else {
                    lists = new ArrayList<>();
                    lists.add(nativeAd3);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
                lists.remove(nativeAd3);
                adapter.notifyDataSetChanged();
                nativeAd3.unregisterView();
                nativeAd3.destroy();
                showNativeAd3();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd3.loadAd();
    }

    /**
     * Listens for Constant.GOT_PERMISSION and brings MainActivity back to the front once access is
     * reported.
     */
    class UsageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the one action is registered in onViewCreated; the check still guards
                // against any other intent.
                if (intent.getAction().equals(Constant.GOT_PERMISSION)) {
                    Intent returnIntent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP finishes activities above an existing MainActivity, such as the
                    // settings screen opened from here, instead of stacking a new copy on top.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
