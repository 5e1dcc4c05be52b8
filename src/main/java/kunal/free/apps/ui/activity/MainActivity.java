/*
 * Hosts a one-page ViewPager and shows today's mobile and Wi-Fi usage text that arrives by
 * broadcast. It also runs three ads and a prompt to install Facebook Lite. onCreate registers
 * MobileDataBroadcast, starts loading both interstitials and schedules checkFaceBookApp one second
 * later, and onDestroy undoes each of these. The first interstitial, or the rewarded video that
 * loadRewardAd fetches if it fails, appears only from onBackPressed. The second interstitial
 * appears from adRunable on a timer that its own onAdLoaded starts. adHandler, mRewardedVideoAd
 * and installDialog stay null until their callbacks or the prompt run, so the code checks each for
 * null before using it.
 */
package kunal.free.apps.ui.activity;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import kunal.free.apps.R;
import kunal.free.apps.ui.fragment.PlaceholderFragment;
import kunal.free.apps.utils.Constant;
import kunal.free.apps.utils.Utility;

public class MainActivity extends AppCompatActivity {


    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TextView tvMob, tvWifi;
    /**
     * interstitialAd is shown on back and interstitialAd2 on a timer. onCreate creates both, so
     * onDestroy calls destroy on them without a null check.
     */
    private InterstitialAd interstitialAd, interstitialAd2;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Created only in the second interstitial's onAdLoaded. It stays null if that ad fails or has
     * not loaded yet, which is why every removeCallbacks call is guarded.
     */
    private Handler adHandler;
    /**
     * Holds the Facebook prompt so onDestroy can dismiss it. It is null if showFaceBookInstallCard
     * never got past its lifecycle check.
     */
    private Dialog installDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    MobileDataBroadcast broadcast;

    /**
     * Shows the second interstitial. It is posted 35 s after that ad loads and is cancelled in
     * onBackPressed and onDestroy, so it cannot appear once the user has backed out or the screen
     * is gone.
     */
    Runnable adRunable = new Runnable() {
        @Override
        public void run() {
            interstitialAd2.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tvMob = findViewById(R.id.tv_bal_mobile);
        tvWifi = findViewById(R.id.tv_bal_wifi);
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Only two actions reach the receiver: one carries the usage text for the two counters,
        // the other reopens this screen.
        broadcast = new MobileDataBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.TODAY_MOBLIE_DATA);
        intentFilter.addAction(Constant.GOT_PERMISSION);
        registerReceiver(broadcast, intentFilter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Both requests start together. The 35 s timer for the second ad counts from the moment it
        // finishes loading, not from onCreate.
        loadInterstitialAd();
        loadInterstitialAd2();

        // Runs one second after onCreate. By then the activity may be closing or destroyed, which
        // is why showFaceBookInstallCard checks both first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkFaceBookApp();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops late broadcasts from writing to views of a destroyed activity.
        unregisterReceiver(broadcast);
        // Removes a still-pending adRunable so interstitialAd2.show cannot run after the activity
        // is gone.
        if (adHandler != null) adHandler.removeCallbacks(adRunable);
        interstitialAd.destroy();
        interstitialAd2.destroy();
        if (mRewardedVideoAd != null) mRewardedVideoAd.destroy(this);
        // Dismissing a dialog that is still showing keeps its window from outliving the activity,
        // which Android reports as a leaked window.
        if (installDialog != null) installDialog.dismiss();
    }

    /**
     * getCount fixes the pager at one page, so getItem is only asked for position 0. Positions are
     * passed to PlaceholderFragment one-based: position 0 becomes newInstance(1).
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }


    /**
     * Runs on the main thread for the two actions registered in onCreate, so it can touch the
     * TextViews directly. Any exception, such as a failed startActivity, is caught and printed, so
     * one bad intent cannot crash the screen.
     */
    class MobileDataBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Constant.TODAY_MOBLIE_DATA)) {
                    // Extras are read by the keys "mobile_data" and "wifi". A missing extra yields
                    // null, which setText shows as empty text.
                    tvMob.setText(intent.getStringExtra("mobile_data"));
                    tvWifi.setText(intent.getStringExtra("wifi"));
                } else if (intent.getAction().equals(Constant.GOT_PERMISSION)) {
                    // Starts this activity again with FLAG_ACTIVITY_CLEAR_TOP, which removes any
                    // activities stacked above it in the task and returns the user here.
                    Intent returnIntent = new Intent(MainActivity.this, MainActivity.class);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The first interstitial is shown only if it finished loading, else the rewarded video
        // that replaced it; otherwise back behaves normally.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

        if (adHandler != null) {
            adHandler.removeCallbacks(adRunable);
        }
    }

    /**
     * Loads the first interstitial, which is shown only on back. If it fails, a rewarded video is
     * requested instead, and back shows that once it has loaded.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitsl_one));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "adError: interstitialAd " + adError.getErrorMessage());
                // The rewarded video is requested only from this error callback. mRewardedVideoAd
                // therefore stays null unless the first interstitial fails, and onBackPressed and
                // onDestroy rely on that null check.
                loadRewardAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad", "onAdLoaded: interstitialAd");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Loads the timed interstitial. A failure is only logged and has no fallback, so adHandler
     * stays null and nothing is scheduled.
     */
    private void loadInterstitialAd2() {
        interstitialAd2 = new InterstitialAd(this, getResources().getString(R.string.interstital_two));
        interstitialAd2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad", "adError: interstitialAd " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // 35000 ms is 35 s after loading finishes. The field keeps this handler so back
                // and destroy can remove the same runnable from it.
                adHandler = new Handler();
                adHandler.postDelayed(adRunable, 35000);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd2.loadAd();
    }

    /**
     * Fallback for a failed first interstitial. The listener only logs and toasts the reward's
     * type and amount, and showing is left to onBackPressed once isLoaded returns true.
     */
    private void loadRewardAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Toast.makeText(MainActivity.this, "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                        rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("Ads", "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("Ads", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("Ads", "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("Ads", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("Ads", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("Ads", "onRewardedVideoStarted");
            }
        });
        // The ad unit id is read from a string resource at request time.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.google_reward_ad), new AdRequest.Builder().build());
    }

    /**
     * Either the full app package or the lite package counts as installed. The prompt appears only
     * when both lookups fail.
     */
    private void checkFaceBookApp() {
        boolean isInstall = Utility.isPackageInstalled("com.facebook.katana");
        if (!isInstall) {
            isInstall = Utility.isPackageInstalled("com.facebook.lite");
        }
        if (!isInstall) {
            showFaceBookInstallCard();
        }
    }


    /**
     * The lifecycle check avoids showing a dialog on a finishing or destroyed activity, which
     * would throw because its window token is no longer valid. The dialog uses the app theme, has
     * its title removed, and fills native_ad_layout with fixed text and bundled images.
     */
    private void showFaceBookInstallCard() {
        if (!isFinishing() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            final Dialog dialog = new Dialog(MainActivity.this, R.style.AppTheme);
            installDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Worked example: on a 1080 px wide screen the width is 1080 * 0.85 = 918 px. The int
            // cast truncates any fraction.
            int ad_width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.setContentView(R.layout.native_ad_layout);
            dialog.findViewById(R.id.native_ad_unit).setVisibility(View.VISIBLE);

            ImageView nativeIcon = dialog.findViewById(R.id.native_ad_icon);
            ImageView nativeImage = dialog.findViewById(R.id.native_ad_media);
            TextView nativeAdTitle = dialog.findViewById(R.id.native_ad_title);
            TextView nativeAdSocial = dialog.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = dialog.findViewById(R.id.native_ad_body);
            Button install_btn = dialog.findViewById(R.id.native_ad_call_to_action);
            Button notNowBtn = dialog.findViewById(R.id.native_ad_not_install);


            nativeAdTitle.setText("Facebook Lite");
            nativeAdSocial.setText("App Money Plus App Required facebook for full function");
            install_btn.setText("install");
            nativeAdBody.setText("Connect with Friends");

            Glide.with(MainActivity.this).load(R.drawable.facebook)
                    .into(nativeIcon);

            Glide.with(MainActivity.this).load(R.drawable.facebook_ad)
                    .into(nativeImage);

            // Applies the 85 % width to the dialog window and lets its height wrap the content.
            dialog.getWindow().setLayout(ad_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // The click listeners are attached after show. Both steps run on the main thread, so
            // no click can be handled in between.
            dialog.show();

            // Only this button closes the prompt. Every other view, including icon, image, title,
            // social text, body and install button, opens the store through installFaceBook and
            // leaves the dialog open.
            notNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            nativeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });

            nativeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });

            nativeAdTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });


            nativeAdSocial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });

            install_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });

            nativeAdBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installFaceBook();
                }
            });
        }
    }


    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException, and the catch opens the same listing as a web link instead.
     */
    private void installFaceBook() {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.lite"));
            startActivity(marketIntent);
        } catch (Exception e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.lite"));
            startActivity(marketIntent);
        }
    }
}
