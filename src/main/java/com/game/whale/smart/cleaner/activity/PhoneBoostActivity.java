/*
 * Runs the memory boost screen, showing a rotating ring while a background task works and then a
 * result panel with links to other tools. initViews starts two things at once: the ring animation
 * chain and MemoryBoostTask. When the ring rotation ends, the done ring plays scanAnimation, and
 * ScanDoneListener then shows an interstitial or goes straight to showBoostDone. The task callback
 * separately compares used memory before and after the boost and writes the amount freed into
 * infoText. The static accessors give the anonymous listeners access to the shared fields.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.boost.MemoryBoostTask;
import app.booster.util.SettingsStore;
import app.booster.util.DeviceUtils;
import app.booster.util.SystemBarUtils;
import com.game.whale.smart.cleaner.common.ads.AdEnum;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;
import com.google.android.ads.nativetemplates.TemplateView;

public class PhoneBoostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Total memory minus available memory, read when the boost task reports it is finished; it
     * stays zero until then.
     */
    private long usedMemoryAfterBoost;
    private TextView infoText;
    private MemoryBoostTask memoryScanTask;
    private FrameLayout otherActions;
    private RelativeLayout boostLayout;
    private ImageView ringBackground;
    private ImageView ringDone;
    private ImageView ringImage;
    private Animation scanAnimation;
    private TextView statusText;
    private long totalMemory;
    /**
     * Used memory taken just before the task starts; it serves as the baseline for the freed
     * amount shown afterwards.
     */
    private long usedMemory;

    /**
     * Listener for scanAnimation, the last animation in the ring chain; its end is the point where
     * the result screen appears.
     */
    public class ScanDoneListener implements Animation.AnimationListener {
        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onAnimationEnd(Animation animation) {
            AdsManager adsManager = AdsManager.getInstance(PhoneBoostActivity.this);
            // The close listener also calls showBoostDone, so both paths lead to the same result
            // screen: an ad shown and then closed, or no ad ready.
            b.h.b.c.b.k interstitial = adsManager.getInterstitial(PhoneBoostActivity.this, AdEnum.INTERSTITIAL_BOOST, new AdsManager.InterstitialClosedListener() {
                @Override
                public void onInterstitialClosed(b.h.b.c.b.k interstitialAd) {
                    PhoneBoostActivity.this.showBoostDone();
                }
            });
            // Show the interstitial when it is ready, otherwise go straight to the result screen
            if (adsManager.isInterstitialReady(interstitial)) {
                interstitial.n();
            } else {
                PhoneBoostActivity.this.showBoostDone();
            }
        }
    }

    public static long getUsedMemoryAfterBoost(PhoneBoostActivity activity) {
        return activity.usedMemoryAfterBoost;
    }

    /**
     * Returns the value it stored, so callers can assign and use it in a single expression.
     */
    public static long setUsedMemoryAfterBoost(PhoneBoostActivity activity, long usedMemoryAfterBoost) {
        activity.usedMemoryAfterBoost = usedMemoryAfterBoost;
        return usedMemoryAfterBoost;
    }

    public static long getTotalMemory(PhoneBoostActivity activity) {
        return activity.totalMemory;
    }

    public static long getUsedMemory(PhoneBoostActivity activity) {
        return activity.usedMemory;
    }

    public static TextView getInfoText(PhoneBoostActivity activity) {
        return activity.infoText;
    }

    public static ImageView getRingImage(PhoneBoostActivity activity) {
        return activity.ringImage;
    }

    public static ImageView getRingBackground(PhoneBoostActivity activity) {
        return activity.ringBackground;
    }

    public static ImageView getRingDone(PhoneBoostActivity activity) {
        return activity.ringDone;
    }

    public static TextView getStatusText(PhoneBoostActivity activity) {
        return activity.statusText;
    }

    public static Animation getScanAnimation(PhoneBoostActivity activity) {
        return activity.scanAnimation;
    }

    private void initAds() {
        AdsManager.getInstance(this).loadNativeAd(this, (TemplateView) findViewById(R.id.boost_native_view), AdEnum.NATIVE_BOOST);
        AdsManager.getInstance(this).preloadInterstitialArray(this, AdEnum.INTERSTITIAL_BOOST);
    }

    private void setClickListeners() {
        findViewById(R.id.boost_back).setOnClickListener(this);
        findViewById(R.id.boost_clean).setOnClickListener(this);
        findViewById(R.id.boost_cool).setOnClickListener(this);
        findViewById(R.id.boost_app_manager).setOnClickListener(this);
    }

    private void setupRingAnimation() {
        // The listener is attached after startAnimation; this still works because the animation
        // advances only on later frames.
        Animation ringAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_result);
        findViewById(R.id.boost_ring_bg).startAnimation(ringAnim);
        ringAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            @SuppressLint("WrongConstant")
            public void onAnimationEnd(Animation animation) {
                // The rotation end swaps the spinning ring for the done ring. scanAnimation is
                // read here rather than captured, because it is assigned in initViews after this
                // method returns and is set by the time the rotation ends.
                PhoneBoostActivity.getRingImage(PhoneBoostActivity.this).setVisibility(View.INVISIBLE);
                PhoneBoostActivity.getRingBackground(PhoneBoostActivity.this).setVisibility(View.INVISIBLE);
                PhoneBoostActivity.getRingDone(PhoneBoostActivity.this).setVisibility(View.VISIBLE);
                PhoneBoostActivity.getStatusText(PhoneBoostActivity.this).setText(PhoneBoostActivity.this.getString(R.string.phone_boost_done));
                PhoneBoostActivity.getRingDone(PhoneBoostActivity.this).startAnimation(PhoneBoostActivity.getScanAnimation(PhoneBoostActivity.this));
            }
        });
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showBoostDone() {
        // The status bar and the back and title tints change for the done background, which is
        // made visible further down.
        SystemBarUtils.setStatusBar(this, (LinearLayout) findViewById(R.id.status_layout), false, false);
        ((ImageView) findViewById(R.id.boost_back)).setColorFilter(Color.parseColor("#FFFFFF"));
        ((TextView) findViewById(R.id.boost_title)).setTextColor(Color.parseColor("#FFFFFF"));
        this.boostLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out));
        this.boostLayout.setVisibility(View.GONE);
        this.otherActions.setAlpha(0.0f);
        this.otherActions.setVisibility(View.VISIBLE);
        this.otherActions.animate().alpha(1.0f).start();
        this.otherActions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down_to_up));
        findViewById(R.id.boost_done_bg).setVisibility(View.VISIBLE);
        // The booster and optimize times are stamped from two separate clock reads, so they can
        // differ by a millisecond.
        SettingsStore.getInstance(this).setBoosterTime(System.currentTimeMillis());
        SettingsStore.getInstance(this).setOptimizeTime(System.currentTimeMillis());
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Each tool button opens its screen and finishes this one so it does not stay in the back
     * stack; ids not listed here are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_app_manager:
                startActivity(new Intent(this, AppManagerActivity.class));
                finish();
                return;
            case R.id.boost_back:
                finish();
                return;
            case R.id.boost_clean:
                startActivity(new Intent(this, TrashScanActivity.class));
                finish();
                return;
            case R.id.boost_cool:
                startActivity(new Intent(this, PhoneCoolActivity.class));
                finish();
                return;
            default:
                return;
        }
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        // initViews needs the content view set above, because it looks up views and immediately
        // starts the ring animation and the memory task.
        SystemBarUtils.setStatusBar(this, (LinearLayout) findViewById(R.id.status_layout), false, true);
        initViews();
        initAds();
        setClickListeners();
        DeviceUtils.updateFeature(this, 2);
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a task that is still running after the activity has gone away.
        cancelScanTask();
    }

    public void cancelScanTask() {
        // Only a RUNNING task is cancelled and cleared; a pending or finished task is left as it
        // is, along with its reference.
        if (this.memoryScanTask != null && this.memoryScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.memoryScanTask.cancel(true);
            this.memoryScanTask = null;
        }
    }

    public long readAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service is unavailable, the MemoryInfo is never filled in, and its availMem is
        // returned just as it was constructed.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info.availMem;
    }

    public void startMemoryScan() {
        this.totalMemory = DeviceUtils.getTotalMemory();
        // The baseline is taken before the task runs; for example, with 4000 MB total and 1500 MB
        // free, usedMemory is 2500 MB.
        this.usedMemory = this.totalMemory - readAvailableMemory(this);
        this.memoryScanTask = new MemoryBoostTask(this, new MemoryBoostTask.Callback() {
            @Override
            public void onBoostFinished() {
                long currentAvailableMemory = PhoneBoostActivity.this.readAvailableMemory(PhoneBoostActivity.this);
                // This stores used memory after the boost (total minus current free). For example,
                // with 4000 MB total and 1500 MB free, it stores 2500 MB.
                PhoneBoostActivity.setUsedMemoryAfterBoost(PhoneBoostActivity.this, PhoneBoostActivity.getTotalMemory(PhoneBoostActivity.this) - currentAvailableMemory);
                // The text changes only for a positive reading. For example, 2500 MB used before
                // and 2000 MB after displays the formatted 500 MB difference.
                if (PhoneBoostActivity.getUsedMemoryAfterBoost(PhoneBoostActivity.this) > 0) {
                    PhoneBoostActivity.getInfoText(PhoneBoostActivity.this).setText(PhoneBoostActivity.this.getString(R.string.phone_boosted) + ": " + DeviceUtils.formatSize(PhoneBoostActivity.getUsedMemory(PhoneBoostActivity.this) - PhoneBoostActivity.getUsedMemoryAfterBoost(PhoneBoostActivity.this)));
                }
            }
        });
        // The task runs in the background, and its callback writes to infoText.
        this.memoryScanTask.execute(new Void[0]);
    }

    @SuppressLint("WrongConstant")
    public void initViews() {
        this.boostLayout = findViewById(R.id.boost_layout);
        this.otherActions = findViewById(R.id.boost_other_actions);
        this.statusText = findViewById(R.id.boost_status);
        this.infoText = findViewById(R.id.boost_info);
        this.ringImage = findViewById(R.id.boost_ring_image);
        this.ringBackground = findViewById(R.id.boost_ring_bg);
        this.ringDone = findViewById(R.id.boost_ring_done);
        AnimationUtils.loadAnimation(this, R.anim.anim_delay);
        setupRingAnimation();
        // scanAnimation is loaded after setupRingAnimation, so the ring listener fetches it
        // through the getter at the moment the rotation ends.
        this.scanAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scan_done);
        this.scanAnimation.setAnimationListener(new ScanDoneListener());
        // The scan starts alongside the ring rotation; the result screen is driven by the
        // animations, not by the task finishing.
        startMemoryScan();
        DeviceUtils.updateFeature(this, 3);
    }
}
