/*
 * Displays live battery status. A receiver takes BatteryData parcels sent under a custom action,
 * then fills in temperature, voltage, an estimated current capacity, the active charging stage and
 * an estimated charge or discharge time. onCreateView binds views, starts BatteryService in the
 * foreground and registers the receiver, which onDestroy unregisters. Each onResume cancels
 * running tasks, requests a battery update and animates the percentage ring; when a reminder is
 * due it also scans for issues to set the helper text and the fix button label. The fix button
 * opens AutoOptimizeActivity once writing system settings is allowed, and otherwise leads the user
 * to grant that permission.
 */
package com.game.whale.smart.cleaner.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.booster.main.base.core.anim.GlowAnimator;
import app.callback.ActionCallback;
import app.booster.main.base.core.task.IssueTask;
import app.booster.main.base.core.task.RingTask;
import app.booster.main.base.core.task.ScanTask;
import app.booster.util.AnalyticsTracker;
import app.booster.util.BatteryEstimator;
import app.booster.util.DeviceUtils;
import app.booster.util.GuideDialog;
import app.booster.util.SettingsStore;
import com.romainpiel.shimmer.Shimmer;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.activity.AutoOptimizeActivity;
import com.game.whale.smart.cleaner.activity.BaseActivity;
import com.game.whale.smart.cleaner.battery.BatteryData;
import com.game.whale.smart.cleaner.service.BatteryService;
import com.game.whale.smart.cleaner.view.ProgressBarView;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.concurrent.Callable;

/**
 * @description : This fragment shows a progress ring for battery
 * percentage, and split battery information.
 */

public class BatteryFragment extends Fragment implements View.OnClickListener {

    /**
     * Acts only on the app's custom battery action. The BatteryData extra is assumed present,
     * because its fields are read directly.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MY_ACTION_MAX_BATTERY_CHANGED_SEND")) {
                BatteryData data = intent.getParcelableExtra("battery_data_key");
                // Both a charging status and a full status count as charging, so a full battery on
                // the plug still shows a charge stage and a charge time.
                boolean isCharging = data.status == BatteryManager.BATTERY_STATUS_CHARGING
                        || data.status == BatteryManager.BATTERY_STATUS_FULL;
                updateUi(isCharging,data);

                if (isCharging) {
                    // The plug type is read from a separate extra and overwrites the parcel's
                    // value. Without the extra (a resend of the cached data) the parcel's stays.
                    data.plugged = intent.getIntExtra("plugged", data.plugged);
                    int mins;
                    // USB has its own estimate; any other plugged value falls to the AC estimate.
                    if (data.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        mins = BatteryEstimator.getInstance(context).getUsbChargeTime(context, data.level);
                    } else {
                        mins = BatteryEstimator.getInstance(context).getAcChargeTime(context, data.level);
                    }

                    // The estimate in minutes splits into whole hours and the remainder: 135
                    // becomes 2 hours and 15 minutes.
                    data.hours = mins / 60;
                    data.minutes = mins % 60;

                } else {
                    // When not charging, the estimate is the remaining runtime at the current
                    // level.
                    int mins = BatteryEstimator.getInstance(context).getRemainingTime(context, data.level);

                    data.hours = mins / 60;
                    data.minutes = mins % 60;
                }
                // A full battery shows the full-charge title instead of a time. Otherwise both
                // parts are zero-padded to two digits, so 2 hours 15 minutes reads "02h 15m".
                if (DeviceUtils.isBatteryFull(activity)) {
                    timeText.setText(getString(R.string.notify_full_title));
                } else {
                    timeText.setText(String.format("%02d", data.hours) + "h "
                            + String.format("%02d", data.minutes) + "m");
                }
            }
        }
    };

    /**
     * Reads the rated capacity by reflection on the platform's internal PowerProfile class, asking
     * getAveragePower for the "battery.capacity" key. If construction fails, powerProfile stays
     * null and the invoke throws. Each failure is printed and the method falls through to 0, which
     * makes the capacity line read 0.
     */
    public double getBatteryCapacity() {
        Object powerProfile =null;
        final String POWER_PROFILE_CLASS ="com.android.internal.os.PowerProfile";
        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return (double) Class.forName(POWER_PROFILE_CLASS)
                            .getMethod("getAveragePower", java.lang.String.class)
                            .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The input is treated as tenths of a degree Celsius and rounded up to two decimals, and the
     * unit preference picks the scale. For 250, Celsius gives 25.0 and Fahrenheit gives 25.0 × 9 /
     * 5 + 32 = 77.0, each followed by its unit string.
     */
    public String formatTemperature(int value){
        if (!SettingsStore.getInstance(activity).isCelsius()){
            float temperatureF = value / 10f * 9f / 5f + 32f;
            double rounded = Math.ceil(temperatureF * 100f) / 100;
            return rounded + getString(R.string.setting_general_tempF);
        }else {
            float temperatureC = value/10f;
            double rounded = Math.ceil(temperatureC * 100f) / 100;
            return rounded + getString(R.string.setting_general_tempC);
        }
    }

    /**
     * Divides by 1000 and rounds up to two decimals. A result still above 1000 is divided once
     * more, so an input a thousand times larger lands on the same figure: 4000 gives 4.0, and
     * 4000000 gives 4000.0 and then 4.0.
     */
    public double convertVoltage(int value){
        double voltage = Math.ceil(value / 1000f * 100f) / 100;
        return voltage > 1000 ? voltage/1000 : voltage;
    }

    /**
     * Request code for the system write-settings screen opened in requestWriteSettings.
     */
    public static final int WRITE_SETTINGS_REQUEST_CODE = 5000;

    private ProgressBarView progressView;
    @SuppressLint("WrongConstant")
    private ImageView usbIcon;
    private TextView timeText;
    private TextView issueText;
    private TextView percentText;
    @SuppressLint("WrongConstant")
    private TextView fixButton;
    private Activity activity;

    /**
     * Shimmer effects for the three charging-stage labels; updateUi starts and cancels them as the
     * stage changes.
     */
    private Shimmer fastAnim;
    private Shimmer fullAnim;
    private Shimmer trickleAnim;
    private GlowAnimator glowAnimator;

    private ShimmerTextView fastText;
    private ShimmerTextView fullText;
    private ShimmerTextView trickleText;
    private TextView tempText;
    private TextView voltageText;
    private TextView capacityText;
    private ProgressBar fastProgress;
    private ProgressBar fullProgress;
    private ProgressBar trickleProgress;

    /**
     * Set on each onResume and kept so that cancelTasks can stop them on pause or on the next
     * resume.
     */
    private RingTask ringTask;
    private ScanTask scanTask;
    private IssueTask issueTask;

    /**
     * Set when the ring task reports that it has finished.
     */
    private boolean isFullCharged = false;

    private boolean resumeFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery,container,false);

        // Views are bound before initMonitoring registers the receiver whose callbacks write to
        // them, and before the fix button gets its listener.
        bindViews(view);
        initMonitoring();
        setupProgressRing(view);
        setupFixButtonClick();

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every later method uses this reference rather than getActivity(); the cast requires the
        // host to be an Activity.
        this.activity=(Activity) context;
    }

    /**
     * Gives the ring its three-color gradient. The same view is handed to each RingTask created in
     * onResume.
     */
    private void setupProgressRing(View view) {
        progressView = view.findViewById(R.id.view_battery_progress);
        progressView.setRingStartColor(Color.parseColor("#DF89FF"));
        progressView.setRingCenterColor(Color.parseColor("#8E6DFF"));
        progressView.setRingEndColor(Color.parseColor("#77E7FF"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made from onCreateView through initMonitoring, on the same
        // activity.
        activity.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops running tasks so they don't keep updating views while the fragment is paused.
        cancelTasks();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();

        // The flag is set only when requestWriteSettings sends the user to the system screen.
        // Clearing it before opening AutoOptimizeActivity makes that launch happen once per grant.
        boolean writeSettingsPermitted = SettingsStore.getInstance(activity).isWritePermitted();
        if (writeSettingsPermitted) {
            // 开启权限页面返回，开启实际权限
            if (Settings.System.canWrite(activity)) {
                SettingsStore.getInstance(activity).setWritePermitted(false);
                startActivity(new Intent(activity, AutoOptimizeActivity.class));
            }
        }

        // Requests a fresh battery update on every resume; the data itself arrives only through
        // batteryReceiver.
        Intent updateRequest = new Intent();
        updateRequest.setAction("ACTION_MAX_BATTERY_NEED_UPDATE");
        activity.sendBroadcast(updateRequest);
        // Tasks still running from an earlier resume are stopped before new ones replace the
        // fields, and the helper text and button label are reset to their defaults.
        cancelTasks();
        issueText.setVisibility(View.INVISIBLE);
        issueText.setText("");
        fixButton.setText(getString(R.string.optimize_optimize));

        // Check issues
        ringTask = new RingTask(activity, percentText, progressView, new RingTask.RingCallback() {
            @Override
            public void onFinish() {
                isFullCharged = true;
            }
        });
        // The issue scan runs only when DeviceUtils reports the reminder due. Otherwise the
        // all-good text is shown without scanning.
        if (DeviceUtils.isReminderDue(activity, 5)) {
            issueText.setVisibility(View.VISIBLE);
            scanTask = new ScanTask(activity, new ScanTask.ScanCallback() {
                @SuppressLint("WrongConstant")
                @Override
                public void onResult(final int count) {
                    // A count of zero hides the helper text and keeps the optimize label. Any
                    // other count switches to the fix label and starts an IssueTask that writes
                    // helper text for that count; the task is stored so cancelTasks can stop it.
                    if(count==0){
                        issueText.setVisibility(View.INVISIBLE);
                        fixButton.setText(activity.getString(R.string.optimize_optimize));
                    }else{
                        issueText.setVisibility(View.VISIBLE);
                        fixButton.setText(activity.getString(R.string.optimize_fix));

                        // Update helper text
                        issueTask = new IssueTask(activity, issueText, count);
                        issueTask.execute();
                    }
                }
            });
            scanTask.execute();
        } else {
            // Update helper text
            issueText.setVisibility(View.VISIBLE);
            issueText.setText(getString(R.string.optimize_great));
            fixButton.setText(getString(R.string.optimize_optimize));
        }

        ringTask.execute();
    }

    /**
     * Only tasks in the RUNNING state are cancelled, with interruption, and dropped. A task that
     * is still PENDING or already FINISHED keeps its reference.
     */
    public void cancelTasks() {
        if (ringTask != null && ringTask.getStatus() == AsyncTask.Status.RUNNING) {
            ringTask.cancel(true);
            ringTask = null;
        }
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
            scanTask = null;
        }
        if (issueTask != null && issueTask.getStatus() == AsyncTask.Status.RUNNING) {
            issueTask.cancel(true);
            issueTask = null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // With write permission, the fix button opens AutoOptimizeActivity and logs an analytics
        // event. Without it, the permission flow starts instead.
        if (v.getId() == R.id.view_battery_fix) {
            if (DeviceUtils.canWriteSettings(activity)) {
                startActivity(new Intent(activity, AutoOptimizeActivity.class));

                AnalyticsTracker.getInstance(activity)
                        .logEvent(AnalyticsTracker.MAIN_AUTO_OPTIMIZE, "");
            } else {
                requestWriteSettings();
            }

        }
    }

    /**
     * Bind/init views
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("WrongConstant")
    public void bindViews(View view) {
        // These lookups must finish before any battery broadcast arrives, because updateUi and the
        // receiver write to these fields.
        fastText = view.findViewById(R.id.view_charge_fast_text);
        fullText = view.findViewById(R.id.view_charge_full_text);
        trickleText = view.findViewById(R.id.view_charge_trickle_text);
        fastProgress = view.findViewById(R.id.view_charge_fast_progress);
        fullProgress = view.findViewById(R.id.view_charge_full_progress);
        trickleProgress = view.findViewById(R.id.view_charge_trickle_progress);

        timeText = view.findViewById(R.id.view_battery_time);
        issueText = view.findViewById(R.id.view_battery_issue);
        percentText = view.findViewById(R.id.view_battery_percent);
        usbIcon = view.findViewById(R.id.view_battery_usb);
        fixButton = view.findViewById(R.id.view_battery_fix);
        tempText=view.findViewById(R.id.view_battery_temp);
        voltageText=view.findViewById(R.id.view_battery_voltage);
        capacityText=view.findViewById(R.id.view_battery_capacity);
    }

    /**
     * Registered on the activity, not the fragment, so it has to be unregistered through the same
     * activity, as onDestroy does.
     */
    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_ACTION_MAX_BATTERY_CHANGED_SEND");
        activity.registerReceiver(batteryReceiver, filter);
    }

    public void requestWriteSettings() {
        // Android 10 and later: the check runs inside BaseActivity.runTask, so the host must be a
        // BaseActivity, and a failed cast or any thrown exception is printed and ignored. If
        // writing is already allowed, the host activity class is started again. Otherwise a guide
        // dialog leads to the settings screen through DeviceUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ((BaseActivity)activity).runTask(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (DeviceUtils.canWriteSettings(activity)) {
                            startActivity(new Intent(activity, activity.getClass()));
                            return null;
                        }
                        GuideDialog.getInstance().showGuideDialog(activity, new ActionCallback() {
                            @Override
                            public void onAction() {
                                DeviceUtils.openWriteSettings(activity);
                            }
                        });
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Earlier versions do nothing when writing is already allowed. Otherwise the dialog's
            // action sets the flag that onResume checks and opens this package's write-settings
            // screen, so returning with the grant opens AutoOptimizeActivity.
            if (!Settings.System.canWrite(activity)) {
                GuideDialog.getInstance().showGuideDialog(activity, new ActionCallback() {
                    @Override
                    public void onAction() {
                        SettingsStore.getInstance(activity).setWritePermitted(true);
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())), WRITE_SETTINGS_REQUEST_CODE);

                    }
                });
            }
        }
    }

    private String[] splitTemperature(Context context, int value) {
        String temperatureStr = Double.toString(value / 10.f);
        if (temperatureStr.length() > 4) {
            temperatureStr = temperatureStr.substring(0, 4);
        }

        return new String[] { temperatureStr, context.getString(R.string.setting_general_tempC) };
    }

    /**
     * Init animation
     */
    public void initMonitoring() {
        // Creates one shimmer per charging-stage label; updateUi drives them later.
        fastAnim = new Shimmer();
        fullAnim = new Shimmer();
        trickleAnim = new Shimmer();

        // The glow uses the orange color and half of the power_issue_width_height dimension.
        glowAnimator = new GlowAnimator(getResources().getColor(R.color.orange),
                getResources().getDimensionPixelSize(R.dimen.power_issue_width_height) / 2, 0.2f);
        glowAnimator.setInterpolator(new LinearInterpolator());
        glowAnimator.start();

        // Kick off battery service
        ContextCompat.startForegroundService(activity, new Intent(activity, BatteryService.class));

        // Register for battery receiver
        registerBatteryReceiver();
    }


    /**
     * Update current charging status
     */
    @SuppressLint("WrongConstant")
    public void updateUi(boolean isCharging,BatteryData data) {
        // The flashing animation restarts on every update; the not-charging branch clears it
        // again.
        usbIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_flashing));
        tempText.setText(formatTemperature(data.temperature));
        voltageText.setText(convertVoltage(data.voltage)+"V");
        // The current charge is estimated as rated capacity scaled by the level percentage: 4000
        // at level 50 gives 2000.0.
        capacityText.setText(getBatteryCapacity()*data.level/100 +" mhA");
        splitTemperature(activity, data.temperature);

        if (isCharging) {
            // CHARGING
            usbIcon.setVisibility(View.VISIBLE);
            // Stages by level: 30 or less shows fast, 90 or more shows trickle, and 31 to 89 shows
            // full, so level 50 shows the full-stage bar. Only one stage bar is visible at a time.
            if (data.level <= 30) {
                // Fast charging
                fastProgress.setVisibility(View.VISIBLE);
                fullProgress.setVisibility(View.GONE);
                trickleProgress.setVisibility(View.GONE);

                fastAnim.start(fastText);
            } else if (data.level >= 90) {
                // Absorption charging
                fastProgress.setVisibility(View.GONE);
                fullProgress.setVisibility(View.GONE);
                trickleProgress.setVisibility(View.VISIBLE);
                fastAnim.cancel();
                fullAnim.cancel();
                trickleAnim.start(trickleText);

            } else {
                // Full charging
                fullAnim.start(fullText);
                fastAnim.cancel();
                fastProgress.setVisibility(View.GONE);
                fullProgress.setVisibility(View.VISIBLE);
                trickleProgress.setVisibility(View.GONE);
            }
        } else {
            // When not charging, every shimmer stops and all three stage bars are hidden.
            fastAnim.cancel();
            trickleAnim.cancel();
            fullAnim.cancel();
            fastProgress.setVisibility(View.GONE);
            fullProgress.setVisibility(View.GONE);
            trickleProgress.setVisibility(View.GONE);

            // Stop charging
            usbIcon.clearAnimation();
            usbIcon.setVisibility(View.GONE);
        }
    }

    private void setupFixButtonClick() {
        // The fragment itself handles the click and dispatches by view id in onClick.
        fixButton.setOnClickListener(this);
    }
}
