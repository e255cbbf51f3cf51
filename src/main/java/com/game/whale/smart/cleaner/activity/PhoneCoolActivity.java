/*
 * Runs a phone cooling screen. A background task stops the background processes of third-party
 * apps that are not whitelisted and are not this app, and it publishes each app's icon. On the
 * main thread, each icon goes into one of four containers in turn, at a random gravity, and is
 * animated away. Alongside this, rotating backgrounds play. When that rotation ends, the done icon
 * and the status text run the scan-done animation. When the scan-done animation ends, either an
 * interstitial is shown with showResult in its close listener, or showResult is called directly.
 * The result screen is driven by these animations, not by the task finishing.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.game.whale.smart.cleaner.common.ads.AdEnum;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.model.TaskBean;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;
import com.google.android.ads.nativetemplates.TemplateView;
import com.skyfishjy.library.RippleBackground;

import java.util.List;
import java.util.Random;

public class PhoneCoolActivity extends BaseActivity implements View.OnClickListener {

    // Possible icon positions inside each of the four containers
    private int[] gravityRow0 = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.BOTTOM | Gravity.LEFT};
    /**
     * Each row holds three gravity values; containerIndex picks the row and a random index picks
     * the column. For example, containerIndex 2 with index 1 gives CENTER_VERTICAL | RIGHT.
     */
    private int[] gravityRow1 = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL | Gravity.RIGHT};
    private int[] gravityRow2 = {Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL};
    private int[] gravityRow3 = {Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL | Gravity.LEFT};
    private int[][] gravityTable = {gravityRow0, gravityRow1, gravityRow2, gravityRow3};
    /**
     * Row of gravityTable and slot of containers that the next icon uses; it cycles through 0, 1,
     * 2, 3 and back to 0.
     */
    private int containerIndex = 0;
    private PackageManager packageManager;
    private ActivityManager activityManager;
    /**
     * Filled in initViews; onProgressUpdate adds the animated icons to these.
     */
    private FrameLayout[] containers = new FrameLayout[4];
    private FrameLayout.LayoutParams iconParams;
    private Animation scanDoneAnim;
    private TextView statusText;
    private ImageView doneIcon, bg0, bg1;
    private LinearLayout coolLayout;
    private ViewGroup otherActions;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cool);
        LinearLayout toolbar = findViewById(R.id.status_layout);
        SystemBarUtils.setStatusBar(this, toolbar, false, true);

        // The task is started before initViews, but that is not a problem. onProgressUpdate runs
        // on the main thread, so it cannot run until onCreate has returned, and by then the
        // containers are assigned.
        CleanTask cleanTask = new CleanTask();
        cleanTask.execute();
        initViews();
        bindAds();
        bindClicks();
    }

    private void startRipple() {
        ((RippleBackground) findViewById(R.id.cool_ripple)).startRippleAnimation();
    }

    private void bindAds() {
        TemplateView nativeView = findViewById(R.id.cool_native_view);
        // Loads the native ad straight into the template view on this screen.
        AdsManager.getInstance(this).loadNativeAd(this, nativeView, AdEnum.NATIVE_COOL);

        // Preloads the cooling interstitial so that it may already be ready when ScanEndListener
        // asks for it at the end of the animation.
        AdsManager.getInstance(this).preloadInterstitialArray(this, AdEnum.INTERSTITIAL_COOL);
    }

    private void bindClicks() {
        findViewById(R.id.cool_back).setOnClickListener(this);
        findViewById(R.id.cool_clean).setOnClickListener(this);
        findViewById(R.id.cool_boost).setOnClickListener(this);
        findViewById(R.id.cool_app_manager).setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showResult() {
        coolLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out));
        coolLayout.setVisibility(View.GONE);

        LinearLayout toolbar = findViewById(R.id.status_layout);
        // Redoes the status bar setup from onCreate with the last flag now false, matching the
        // change to white back icon and title below.
        SystemBarUtils.setStatusBar(this, toolbar, false, false);

        ((ImageView) findViewById(R.id.cool_back)).setColorFilter(Color.parseColor("#FFFFFF"));
        ((TextView) findViewById(R.id.cool_title)).setTextColor(Color.parseColor("#FFFFFF"));

        // Starts the actions fully transparent so that the alpha animation fades them in, while
        // the view animation below moves them upward at the same time.
        otherActions.setAlpha(0f);
        otherActions.setVisibility(View.VISIBLE);
        otherActions.animate().alpha(1.0f).start();
        otherActions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down_to_up));
        findViewById(R.id.cool_done_bg).setVisibility(View.VISIBLE);
        // Two separate currentTimeMillis calls, so the cool and optimize times can differ by a few
        // milliseconds.
        SettingsStore.getInstance(this).setCoolTime(System.currentTimeMillis());
        SettingsStore.getInstance(this).setOptimizeTime(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each action that opens another screen also finishes this one, so pressing back from that
        // screen does not return to the finished cooling result.
        switch (v.getId()) {
            case R.id.cool_back:
                finish();
                break;
            case R.id.cool_clean:
                startActivity(new Intent(this, TrashScanActivity.class));
                finish();
                break;
            case R.id.cool_boost:
                startActivity(new Intent(this, PhoneBoostActivity.class));
                finish();
                break;
            case R.id.cool_app_manager:
                startActivity(new Intent(this, AppManagerActivity.class));
                finish();
                break;
        }
    }

    /**
     * Does the process stopping on a worker thread and passes each stopped app's icon to
     * onProgressUpdate on the main thread. The result is unused.
     */
    public class CleanTask extends AsyncTask<Void, Drawable, Void> {
        public int counter = 0;

        @SuppressLint("WrongConstant")
        private CleanTask() {
            // The constructor runs on the main thread and fills the outer activity's
            // packageManager and activityManager fields, which doInBackground then reads.
            packageManager = getPackageManager();
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }

        @SuppressLint("WrongConstant")
        @Override
        public Void doInBackground(Void... voids) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();

            // From Android O on, running services of other apps can't be listed, so installed packages with services are scanned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Walks all installed packages. A package is handled only when the services array
                // read from its PackageInfo is non-null and non-empty.
                List<PackageInfo> infos = getPackageManager().getInstalledPackages(21375);
                for (PackageInfo info : infos) {
                    // If packageManager is null, the whole task ends early and nothing is
                    // published.
                    if (packageManager == null) {
                        return null;
                    }
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = packageManager.getApplicationInfo(info.packageName, 0);
                        ServiceInfo[] serviceInfos = info.services;
                        if (serviceInfos != null && serviceInfos.length > 0) {
                            // Substring test, so this app is excluded, and so is any package whose
                            // name contains this app's package name.
                            if (!info.packageName.contains(getPackageName())) {
                                if (appInfo != null) {
                                    boolean isUserApp = DeviceUtils.isThirdPartyApp(appInfo);
                                    if (isUserApp) {
                                        boolean isWhite = DeviceUtils.isWhitelisted(PhoneCoolActivity.this, info.packageName);
                                        if (!isWhite) {
                                            // Only non-whitelisted third-party apps get here.
                                            // Their background processes are stopped, and then
                                            // their icon is published for the animation.
                                            final TaskBean task = new TaskBean(PhoneCoolActivity.this, appInfo);
                                            activityManager.killBackgroundProcesses(task.getAppItem().packageName);
                                            Drawable drawable = getPackageManager().getApplicationIcon(task.getPackageName());
                                            if (drawable != null) {
                                                publishProgress(drawable);
                                            }
                                            try {
                                                // A 150 ms pause after each app paces the icon
                                                // animation. Ten matching apps take at least 1.5
                                                // seconds.
                                                Thread.sleep(150);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Before O, running services are listed one entry per service. A package with
                // several running services is handled once per service, so it is stopped and its
                // icon published that many times.
                List<ActivityManager.RunningServiceInfo> serviceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                    try {
                        if (packageManager == null) {
                            return null;
                        }
                        // Resolves the service's package and then its ApplicationInfo before the
                        // same third-party and whitelist checks as the branch above.
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                            if (appInfo != null) {
                                if (!packageInfo.packageName.contains(getPackageName())) {
                                    boolean isUserApp = DeviceUtils.isThirdPartyApp(appInfo);
                                    if (isUserApp) {
                                        boolean isWhite = DeviceUtils.isWhitelisted(PhoneCoolActivity.this, packageInfo.packageName);
                                        if (!isWhite) {
                                            final TaskBean task = new TaskBean(PhoneCoolActivity.this, appInfo);
                                            activityManager.killBackgroundProcesses(task.getAppItem().packageName);
                                            Drawable drawable = getPackageManager().getApplicationIcon(task.getPackageName());
                                            if (drawable != null) {
                                                publishProgress(drawable);
                                            }
                                            try {
                                                Thread.sleep(150);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        public void onProgressUpdate(Drawable... values) {
            Random r = new Random();
            // The column is random within a row of three gravity values.
            int j = r.nextInt(gravityRow0.length);
            int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.height = iconSize;
            params.width = iconSize;
            params.gravity = gravityTable[containerIndex][j];
            Animation animation;
            // Each container has its own fly-away animation, chosen by the same containerIndex as
            // the row.
            if (containerIndex == 0) {
                animation = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_phone_boost_1);
            } else if (containerIndex == 1) {
                animation = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_phone_boost_2);
            } else if (containerIndex == 2) {
                animation = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_phone_boost_3);
            } else if (containerIndex == 3) {
                animation = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_phone_boost_4);
            } else {
                animation = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_phone_boost_0);
            }
            final ImageView icon = new ImageView(PhoneCoolActivity.this);
            // The icon is added to the current container, and then the index moves on with
            // wrap-around. After the icon in container 3, the index goes to 4 and is reset to 0.
            containers[containerIndex].addView(icon, params);
            containerIndex++;
            if (containerIndex >= containers.length) {
                containerIndex = 0;
            }
            icon.setImageDrawable(values[0]);
            icon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once its animation ends, the icon is hidden but stays in its container.
                    icon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            super.onProgressUpdate(values);
        }
    }

    @SuppressLint("WrongConstant")
    public void initViews() {
        coolLayout = findViewById(R.id.cool_layout);
        otherActions = findViewById(R.id.cool_other_actions);
        bg0 = findViewById(R.id.cool_bg_0);
        bg1 = findViewById(R.id.cool_bg_1);
        statusText = findViewById(R.id.cool_status);
        doneIcon = findViewById(R.id.cool_done);
        containers[0] = findViewById(R.id.cool_container_1);
        containers[1] = findViewById(R.id.cool_container_2);
        containers[2] = findViewById(R.id.cool_container_3);
        containers[3] = findViewById(R.id.cool_container_4);
        // A single Animation instance, later started on both the done icon and the status text by
        // SuccessAnimListener.
        scanDoneAnim = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_scan_done);
        int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
        iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.height = iconSize;
        iconParams.width = iconSize;
        iconParams.gravity = Gravity.CENTER;
        Animation rotateCharge = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_rotate_charge_in);
        // rotateCharge runs on bg0 only; bg1 gets its own instance, so only the end of the bg0
        // rotation drives the next step.
        bg0.startAnimation(rotateCharge);
        rotateCharge.start();

        bg1.startAnimation(AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_rotate_charge_in));
        rotateCharge.start();

        startRipple();
        statusText.setVisibility(View.VISIBLE);
        // When the bg0 rotation ends, SuccessAnimListener switches to the done state, which starts
        // scanDoneAnim, which then triggers ScanEndListener.
        rotateCharge.setAnimationListener(new SuccessAnimListener());
        scanDoneAnim.setAnimationListener(new ScanEndListener());
        Animation snowFall = AnimationUtils.loadAnimation(PhoneCoolActivity.this, R.anim.anim_snow_fall);
        findViewById(R.id.cool_bg_snow).startAnimation(snowFall);

    }

    /**
     * Ends the rotation phase. It hides both backgrounds, shows the done icon and the success
     * text, and starts the shared scanDoneAnim on both of them.
     */
    public class SuccessAnimListener implements Animation.AnimationListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationEnd(Animation animation) {
            bg0.setVisibility(View.GONE);
            bg1.setVisibility(View.GONE);
            doneIcon.setVisibility(View.VISIBLE);
            doneIcon.startAnimation(scanDoneAnim);
            statusText.setText(getString(R.string.phone_cool_success));
            statusText.startAnimation(scanDoneAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * At the end of the scan-done animation, gets the cooling interstitial from AdsManager. If the
     * manager reports it ready, n() is called on it and showResult runs from the close listener;
     * otherwise showResult runs at once.
     */
    public class ScanEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onAnimationEnd(Animation animation) {

            AdsManager manager = AdsManager.getInstance(PhoneCoolActivity.this);
            // The close listener is what moves to the result screen when the interstitial path is
            // taken.
            b.h.b.c.b.k interstitial = manager.getInterstitial(PhoneCoolActivity.this, AdEnum.INTERSTITIAL_COOL, new AdsManager.InterstitialClosedListener() {
                @Override
                public void onInterstitialClosed(b.h.b.c.b.k interstitialAd) {
                    PhoneCoolActivity.this.showResult();
                }
            });

            if (manager.isInterstitialReady(interstitial)) {
                interstitial.n();
            } else {
                PhoneCoolActivity.this.showResult();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
