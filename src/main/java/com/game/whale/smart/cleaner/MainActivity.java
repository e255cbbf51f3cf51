/*
 * Runs the app's home screen, which has a two-page pager, a grid of quick-setting tiles, feature
 * launchers and a navigation drawer. onCreate binds views, sets up the pager and click listeners,
 * creates launcher shortcuts on first run and preloads the exit interstitial. onResume registers
 * broadcast receivers and content observers and redraws every tile icon. onPause cancels the
 * refresh task and unregisters those listeners, so the two calls must stay paired. Tile taps go
 * through onClick, which either changes a system setting directly after a write-settings check or
 * opens the matching system settings screen. Back press leads through a confirm dialog and the
 * exit ad to ExitActivity.
 */
package com.game.whale.smart.cleaner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.feature.app.core.common.model.AdItem;
import base.feature.app.core.common.task.RefreshTask;
import app.booster.util.SettingsStore;
import app.booster.util.AnalyticsTracker;
import base.feature.app.core.common.util.MarketUtils;
import app.booster.util.GuideDialog;
import app.booster.util.DeviceUtils;
import app.booster.util.SystemBarUtils;
import com.game.whale.smart.cleaner.common.ads.AdEnum;

import com.game.whale.smart.cleaner.activity.AppManagerActivity;
import com.game.whale.smart.cleaner.activity.AutoOptimizeActivity;
import com.game.whale.smart.cleaner.activity.BaseActivity;
import com.game.whale.smart.cleaner.activity.ExitActivity;
import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.PhoneCoolActivity;
import com.game.whale.smart.cleaner.activity.SettingActivity;
import com.game.whale.smart.cleaner.activity.TrashScanActivity;
import com.game.whale.smart.cleaner.adapter.MyPagerAdapter;
import com.game.whale.smart.cleaner.fragment.BatteryFragment;
import com.game.whale.smart.cleaner.fragment.NativeFragment;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements View.OnClickListener so that setClickListeners can register this activity as the
 * single click handler for every tile and header button; onClick then dispatches on the view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delay before the pager moves from page 0 to page 1. It is used once at setup and again every
     * time the user lands back on page 0.
     */
    public static final int PAGE_DELAY_MS = 1110;
    public static final int SHORT_DELAY_MS = 300;
    /**
     * Request code passed with ACTION_MANAGE_WRITE_SETTINGS in openWriteSettingsForOptimize.
     */
    public static final int REQUEST_WRITE_SETTINGS = 5000;

    private ViewPager viewPager;

    /**
     * Hold the most recently scheduled page switch so that onPageSelected can remove it.
     * postSetPage overwrites both fields on each call, so only the latest runnable can be
     * cancelled.
     */
    private Handler handler;
    private Runnable runnable;
    private AdItem unusedAd;

    /**
     * Default shared preferences, assigned in createShortcuts and used only for the one-time
     * shortcut flag.
     */
    private SharedPreferences prefs;

    /**
     * System handles looked up in bindViews. getDefaultAdapter returns null on devices without
     * Bluetooth, which is why the Bluetooth icon update and the Bluetooth tile both check for
     * null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private WifiManager wifiManager;
    private AudioManager mAudioManager;
    private LocationManager locationManager;

    private DrawerLayout drawerLayout;
    private LinearLayout boostLayout;
    private LinearLayout cleanLayout;
    private LinearLayout coolLayout;
    private LinearLayout appmanagerLayout;
    private ImageView drawerButton;
    private ImageView settingsButton;

    private RelativeLayout wifiLayout;
    private RelativeLayout dndLayout;
    private RelativeLayout screenTimeLayout;
    private RelativeLayout bluetoothLayout;
    private RelativeLayout syncLayout;
    private RelativeLayout brightnessLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout rotateLayout;
    private RelativeLayout gpsLayout;
    private RelativeLayout flyModeLayout;

    private ImageView wifiImage;
    private ImageView bluetoothImage;
    private ImageView mobileImage;
    private ImageView dndImage;
    private ImageView screenTimeImage;
    private ImageView syncImage;
    private ImageView brightnessImage;
    private ImageView rotateImage;
    private ImageView gpsImage;
    private ImageView airplaneImage;

    /**
     * One receiver is registered in registerReceivers under six separate filters, one action each,
     * and it dispatches by action string. Wi-Fi state and connectivity changes share a branch that
     * refreshes both the Wi-Fi and mobile tiles, so a change in mobile data connectivity also
     * redraws the mobile icon.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal strings here equal the constants used in registerReceivers. Each action
            // matches at most one branch, so the order of the checks does not affect the result.
            if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")
                    || intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                updateWifiIcon();
                updateMobileIcon();
            }

            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                updateBluetoothIcon();
            }

            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                updateRingerIcon();
            }

            if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
                updateGpsIcon();
            }

            // Intent.ACTION_AIRPLANE_MODE_CHANGED, which registerReceivers uses, has the value
            // android.intent.action.AIRPLANE_MODE, so this comparison matches that filter.
            if (intent.getAction().equals("android.intent.action.AIRPLANE_MODE")) {
                updateAirplaneIcon();
            }
        }
    };

    private void onBoostClick(View v) {
        Intent boostIntent = new Intent(this, PhoneBoostActivity.class);
        startActivity(boostIntent);
    }

    private void onCoolClick(View v) {
        Intent coolIntent = new Intent(this, PhoneCoolActivity.class);
        startActivity(coolIntent);
    }

    /**
     * Builds a plain-text ACTION_SEND intent. Its text is the localized share string followed by a
     * store URL built from this app's own package name, so the link follows the installed package
     * id.
     */
    private void onShareClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.nav_share_content) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void onExitClick(View v) {
        showExitAd();
    }

    private void openWriteSettings() {
        DeviceUtils.openWriteSettings(this);

    }

    /**
     * Sets a persisted flag before opening the system write-settings page for this package.
     * onResume checks the flag together with Settings.System.canWrite. Once both are true, it
     * clears the flag and launches AutoOptimizeActivity, so coming back with the permission
     * granted continues to optimization exactly once.
     */
    private void openWriteSettingsForOptimize() {
        SettingsStore.getInstance(this).setWritePermitted(true);
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
    }

    private void onCleanClick(View v) {
        Intent cleanIntent = new Intent(this, TrashScanActivity.class);
        startActivity(cleanIntent);
    }

    /**
     * The ringer tile only changes the mode directly when notification policy access is granted.
     * Otherwise it sends the user to the policy-access settings screen with dndRequestCode. The
     * tile does nothing else until the user taps again after granting access.
     */
    private void checkAndHandleDNDPermission() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            changeDNDMode();
        } else {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, dndRequestCode);
        }
    }

    public int dndRequestCode = 4300;

    /**
     * Catches any SecurityException raised inside checkAndHandleDNDPermission, so that a tap on
     * the ringer tile cannot crash the activity.
     */
    private void checkAndHandleDNDPermission1() {
        try {
            checkAndHandleDNDPermission();
        } catch (SecurityException e) {

        }
    }

    /**
     * Schedules viewPager.setCurrentItem(page) after delayMillis on a new Handler bound to the
     * calling thread, which is the UI thread here. The new Handler and Runnable replace the
     * fields, and the field values are what onPageSelected removes.
     */
    private void postSetPage(final int page, long delayMillis) {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(page);
            }
        };
        handler.postDelayed(runnable, delayMillis);

    }


    @SuppressLint("ClickableViewAccessibility")
    private void setNavItemTouch(final RelativeLayout layout, final ImageView icon, final TextView title) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout.setBackgroundResource(R.drawable.bg_rect_nav_item_round30);
                        icon.setColorFilter(Color.parseColor("#FFFFFF"));
                        title.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        layout.setBackgroundColor(getColor(R.color.colorTransparent));
                        icon.setColorFilter(Color.parseColor("#6123ED"));
                        title.setTextColor(Color.parseColor("#6123ED"));
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Asks AdsManager for the exit interstitial and passes a close listener that opens
     * ExitActivity and finishes this activity. If the ad is ready, it is shown and the listener
     * runs when the user closes it. If not, the same exit steps run at once, so both branches end
     * in ExitActivity with this screen finished. loadExitAd in onCreate preloads this ad.
     */
    private void showExitAd() {
        b.h.b.c.b.k exitAd = AdsManager.getInstance(this).getInterstitial(this, AdEnum.INTERSTITIAL_EXIT, new AdsManager.InterstitialClosedListener() {
            @Override
            public void onInterstitialClosed(b.h.b.c.b.k interstitialAd) {
                ExitActivity.startExitActivity(MainActivity.this);
                MainActivity.this.finish();
            }
        });
        if (AdsManager.getInstance(this).isInterstitialReady(exitAd)) {
            exitAd.n();
        } else {
            ExitActivity.startExitActivity(this);
            finish();
        }
    }

    // Cycles silent -> normal -> vibrate -> silent
    private void changeDNDMode() {
        // Each tap moves normal to vibrate, vibrate to silent and silent back to normal, so
        // repeated taps go through normal, vibrate, silent. Any other mode is left unchanged, and
        // exceptions from setRingerMode are swallowed. The icon is not set here; it updates
        // through the RINGER_MODE_CHANGED broadcast that mReceiver handles.
        try {
            int mode = mAudioManager.getRingerMode();
            if (mode == AudioManager.RINGER_MODE_SILENT) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (mode == AudioManager.RINGER_MODE_NORMAL) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Runs once per install, guarded by the isAppInstall boolean in the default preferences. It
     * sends four legacy INSTALL_SHORTCUT broadcasts: one for the home screen and one each for
     * trash scan, boost and cool. Each wraps an ACTION_MAIN intent for its target activity
     * together with a name and an icon resource.
     */
    private void createShortcuts() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("isAppInstall", false)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));

            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            Intent trashIntent = new Intent(getApplicationContext(), TrashScanActivity.class);
            trashIntent.setAction(Intent.ACTION_MAIN);

            Intent trashShortcut = new Intent();
            trashShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, trashIntent);
            trashShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.trash_cleaner));
            trashShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_clean));

            trashShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(trashShortcut);

            Intent boostIntent = new Intent(getApplicationContext(), PhoneBoostActivity.class);
            boostIntent.setAction(Intent.ACTION_MAIN);

            Intent boostShortcut = new Intent();
            boostShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, boostIntent);
            boostShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.phone_boost));
            boostShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_boost));

            boostShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(boostShortcut);

            Intent coolIntent = new Intent(getApplicationContext(), PhoneCoolActivity.class);
            coolIntent.setAction(Intent.ACTION_MAIN);

            Intent coolShortcut = new Intent();
            coolShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, coolIntent);
            coolShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.phone_cool));
            coolShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_cool));

            coolShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(coolShortcut);

            // The flag is written after the broadcasts whether or not a launcher accepted them, so
            // the shortcuts are never sent again. apply() writes asynchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isAppInstall", true);
            editor.apply();
        }
    }

    // Maps the current screen-off timeout to an index from 0 (15s) to 6 (30m)
    private int getScreenTimeoutIndex() {
        // If the setting is absent, the value falls back to 15000 ms, which is index 0. A value
        // outside the seven listed, for example 45000 ms, also returns 0. A value that does match
        // maps directly: 120000 ms equals 2*60*1000 and gives index 3.
        int screenOffTimeout = 0;
        try {
            screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            try {
                screenOffTimeout = 15000;
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
        switch (screenOffTimeout) {
            case 15000:
                return 0;
            case 30 * 1000:
                return 1;
            case 60 * 1000:
                return 2;
            case 2 * 60 * 1000:
                return 3;
            case 5 * 60 * 1000:
                return 4;
            case 10 * 60 * 1000:
                return 5;
            case 30 * 60 * 1000:
                return 6;
        }
        return 0;
    }

    /**
     * Preloads the exit interstitial now, so that isInterstitialReady in showExitAd can be true by
     * the time the user leaves.
     */
    private void loadExitAd() {
        AdsManager.getInstance(this).preloadInterstitialArray(this, AdEnum.INTERSTITIAL_EXIT);
    }

    /**
     * For each of the five drawer rows, this attaches the touch highlight and then the click
     * action. Both can coexist because the touch listener never consumes the event.
     */
    private void bindNavItems() {
        RelativeLayout navClean = findViewById(R.id.nav_clean);
        ImageView navCleanImage = findViewById(R.id.nav_clean_image);
        TextView navCleanText = findViewById(R.id.nav_clean_text);

        RelativeLayout navBoost = findViewById(R.id.nav_boost);
        ImageView navBoostImage = findViewById(R.id.nav_boost_image);
        TextView navBoostText = findViewById(R.id.nav_boost_text);

        RelativeLayout navCool = findViewById(R.id.nav_cool);
        ImageView navCoolImage = findViewById(R.id.nav_cool_image);
        TextView navCoolText = findViewById(R.id.nav_cool_text);

        RelativeLayout navShare = findViewById(R.id.nav_share);
        ImageView navShareImage = findViewById(R.id.nav_share_image);
        TextView navShareText = findViewById(R.id.nav_share_text);

        RelativeLayout navRating = findViewById(R.id.nav_rating);
        ImageView navRatingImage = findViewById(R.id.nav_rating_image);
        TextView navRatingText = findViewById(R.id.nav_rating_text);

        setNavItemTouch(navClean, navCleanImage, navCleanText);
        setNavItemTouch(navBoost, navBoostImage, navBoostText);
        setNavItemTouch(navCool, navCoolImage, navCoolText);
        setNavItemTouch(navShare, navShareImage, navShareText);
        setNavItemTouch(navRating, navRatingImage, navRatingText);

        setNavClickListener(R.id.nav_clean);
        setNavClickListener(R.id.nav_boost);
        setNavClickListener(R.id.nav_cool);
        setNavClickListener(R.id.nav_share);
        setNavClickListener(R.id.nav_rating);
    }

    /**
     * Looks the row up again by id and attaches its action. An id outside the five cases gets no
     * listener. The rating row calls MarketUtils.openAppPage with a fixed package string rather
     * than getPackageName().
     */
    private void setNavClickListener(int id) {
        RelativeLayout relativeLayout = findViewById(id);
        switch (id) {
            case R.id.nav_clean:
                relativeLayout.setOnClickListener(view -> onCleanClick(view));
                break;
            case R.id.nav_boost:
                relativeLayout.setOnClickListener(view -> onBoostClick(view));
                break;
            case R.id.nav_cool:
                relativeLayout.setOnClickListener(view -> onCoolClick(view));
                break;
            case R.id.nav_share:
                relativeLayout.setOnClickListener(view -> onShareClick(view));
                break;
            case R.id.nav_rating:
                relativeLayout.setOnClickListener(view -> MarketUtils.openAppPage("com.game.cleaner.booster"));
                break;
        }
    }

    /**
     * Routes every tile and header button to onClick. bindViews must run first, because these
     * fields are only assigned there.
     */
    private void setClickListeners() {
        boostLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        coolLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        bluetoothLayout.setOnClickListener(this);
        dndLayout.setOnClickListener(this);
        screenTimeLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        gpsLayout.setOnClickListener(this);
        flyModeLayout.setOnClickListener(this);

        appmanagerLayout.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    private String[] formatTemperature(Context context, int temp) {
        double temperature = temp / 10.0F;
        String unit = context.getString(R.string.setting_general_tempC);
        String tempText = Double.toString(temperature);
        if (tempText.length() > 4) {
            tempText = tempText.substring(0, 4);
        }
        return new String[]{
                tempText,
                unit
        };
    }

    /**
     * Reads Settings.System.AIRPLANE_MODE_ON with a default of 0. Any nonzero value counts as on,
     * and a failed read leaves the result at 0, meaning off.
     */
    private boolean isAirplaneModeOn(Context context) {
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        } catch (Exception ignored) {
        }
        return result != 0;
    }

    /**
     * ACCELEROMETER_ROTATION is 1 when auto-rotate is on. An unset value defaults to 0 and is
     * reported as off.
     */
    private boolean isAutoRotateOn(Context context) {
        return (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0);
    }

    public void requestWriteSettingsPermission() {
        DeviceUtils.openWriteSettings(this);
    }

    /**
     * Called from onResume. Registers mReceiver under one filter per action, plus two content
     * observers; unregisterAll, called from onPause, undoes all of them. The icon refreshes
     * afterwards draw the current state, since the listeners only report later changes. Sync and
     * screen-timeout icons are updated only here and by their own tile taps.
     */
    public void registerReceivers() {
        registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        registerReceiver(mReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Rotation and brightness mode are watched through their Settings.System URIs rather than
        // by broadcast. notifyForDescendants is true.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, brightnessObserver);
        updateWifiIcon();
        updateBluetoothIcon();
        updateRingerIcon();
        updateMobileIcon();
        updateGpsIcon();
        updateBrightnessIcon();
        updateRotationIcon();
        updateSyncIcon();
        updateScreenTimeIcon();
        updateAirplaneIcon();
    }

    /**
     * From Android Q up, the check is wrapped in a Callable and run through runTask. It launches
     * AutoOptimizeActivity when settings are writable, and otherwise shows the guide dialog whose
     * action opens write settings. Below Q, only the missing-permission case acts: the guide
     * dialog's action sets the persisted flag, which onResume later turns into the
     * AutoOptimizeActivity launch.
     */
    public void checkWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Callable<Void> writeSettingsCheck = new Callable<Void>() {

                private void openSettings() {
                    DeviceUtils.openWriteSettings(MainActivity.this);
                }

                @Override
                public Void call() throws Exception {
                    if (DeviceUtils.canWriteSettings(MainActivity.this)) {
                        MainActivity.this.startActivity(new Intent(MainActivity.this, AutoOptimizeActivity.class));
                    } else
                        GuideDialog.getInstance().showGuideDialog(MainActivity.this, () -> openSettings());
                    return null;
                }

                public void openSettingsAgain() {
                    DeviceUtils.openWriteSettings(MainActivity.this);
                }
            };
            try {
                runTask(writeSettingsCheck);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (!Settings.System.canWrite(this)) {
            GuideDialog.getInstance().showGuideDialog(this, () -> openWriteSettingsForOptimize());
        }
    }

    /**
     * Mirrors registerReceivers. unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered, so this relies on onResume having run before onPause. Only the
     * brightness observer removal is wrapped.
     */
    public void unregisterAll() {
        unregisterReceiver(mReceiver);
        getContentResolver().unregisterContentObserver(rotationObserver);
        try {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null adapter, meaning no Bluetooth hardware, is shown the same way as Bluetooth turned
     * off.
     */
    public void updateBluetoothIcon() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
            bluetoothImage.setImageResource(R.drawable.ic_bluetooth_enable);
        else
            bluetoothImage.setImageResource(R.drawable.ic_bluetooth_disable);
    }

    /**
     * The enabled icon means automatic brightness mode. If the setting cannot be read, the icon
     * keeps its current image.
     */
    public void updateBrightnessIcon() {
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                brightnessImage.setImageResource(R.drawable.ic_brightness_enable);
            } else {
                brightnessImage.setImageResource(R.drawable.ic_brightness_disable);
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }
    }

    public void updateAirplaneIcon() {
        try {
            if (isAirplaneModeOn(MainActivity.this))
                airplaneImage.setImageResource(R.drawable.ic_airplane_enable);
            else
                airplaneImage.setImageResource(R.drawable.ic_airplane_disable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Created with a Handler on the thread that constructs the activity, which is the main thread.
     * As a result onChange, and with it the icon update, runs on the UI thread.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateBrightnessIcon();
        }
    };

    private boolean unusedFlag = false;

    /**
     * The tile counts as on when either the GPS or the network location provider is enabled. Both
     * results are stored in fields. If a lookup throws, the icon is left unchanged.
     */
    public void updateGpsIcon() {
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled)
                gpsImage.setImageResource(R.drawable.ic_gps_enable);
            else {
                gpsImage.setImageResource(R.drawable.ic_gps_disable);
            }
        } catch (Exception ignored) {
        }
    }

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    /**
     * Mobile state comes from isMobileDataEnabled, which returns false on any failure, so the tile
     * then shows as disabled.
     */
    public void updateMobileIcon() {
        if (isMobileDataEnabled()) {
            mobileImage.setImageResource(R.drawable.ic_mobile_enable);
        } else {
            mobileImage.setImageResource(R.drawable.ic_mobile_disable);
        }
    }

    /**
     * Same pattern as brightnessObserver: a setting change redraws the rotation icon on the UI
     * thread.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateRotationIcon();
        }
    };

    public void updateRotationIcon() {
        try {
            if (isAutoRotateOn(MainActivity.this))
                rotateImage.setImageResource(R.drawable.ic_rotate_enable);
            else
                rotateImage.setImageResource(R.drawable.ic_rotate_disable);
        } catch (Exception ignored) {
        }
    }

    // Switches to the next screen-off timeout, wrapping from 30m back to 15s
    public void cycleTimeout() {
        // Example: a current value of 60000 ms gives index 2. The next index is 3, so the method
        // writes 120000 ms and shows the 2m icon. From 30 minutes (index 6), 6+1 equals 7 and
        // wraps to 0, giving 15000 ms. An unrecognised timeout reads as index 0, so the next value
        // is 30 s. The caller in onClick checks write permission before calling this method.
        int index = getScreenTimeoutIndex();
        if (index + 1 == 7)
            index = 0;
        else
            index = index + 1;
        int timeout = 15000;
        switch (index) {
            case 0:
                timeout = 15000;
                screenTimeImage.setImageResource(R.drawable.ic_time_15s);
                break;
            case 1:
                timeout = 30 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_30s);
                break;
            case 2:
                timeout = 60 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_1m);
                break;
            case 3:
                timeout = 2 * 60 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_2m);
                break;
            case 4:
                timeout = 5 * 60 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_5m);
                break;
            case 5:
                timeout = 10 * 60 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_10m);
                break;
            case 6:
                timeout = 30 * 60 * 1000;
                screenTimeImage.setImageResource(R.drawable.ic_time_30m);
                break;
        }
        // The icon is set before this write. If putInt fails, the icon already shows the new
        // value.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    /**
     * Uses the same index mapping as cycleTimeout. An unrecognised timeout falls back to index 0
     * and shows the 15s icon.
     */
    public void updateScreenTimeIcon() {
        int timeoutState = getScreenTimeoutIndex();
        switch (timeoutState) {
            case 0:
                screenTimeImage.setImageResource(R.drawable.ic_time_15s);
                break;
            case 1:
                screenTimeImage.setImageResource(R.drawable.ic_time_30s);
                break;
            case 2:
                screenTimeImage.setImageResource(R.drawable.ic_time_1m);
                break;
            case 3:
                screenTimeImage.setImageResource(R.drawable.ic_time_2m);
                break;
            case 4:
                screenTimeImage.setImageResource(R.drawable.ic_time_5m);
                break;
            case 5:
                screenTimeImage.setImageResource(R.drawable.ic_time_10m);
                break;
            case 6:
                screenTimeImage.setImageResource(R.drawable.ic_time_30m);
                break;
        }
    }

    /**
     * Shows three icons, one each for silent, vibrate and normal. Any other mode leaves the image
     * unchanged.
     */
    public void updateRingerIcon() {
        int mode = mAudioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            dndImage.setImageResource(R.drawable.ic_volume_disable);
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            dndImage.setImageResource(R.drawable.ic_volume_shock);
        } else if (mode == AudioManager.RINGER_MODE_NORMAL) {
            dndImage.setImageResource(R.drawable.ic_volume_enable);
        }
    }

    /**
     * Reflects the global auto-sync switch that the sync tile toggles in onClick.
     */
    public void updateSyncIcon() {
        if (ContentResolver.getMasterSyncAutomatically()) {
            syncImage.setImageResource(R.drawable.ic_sync_enable);
        } else
            syncImage.setImageResource(R.drawable.ic_sync_disable);
    }

    public void updateWifiIcon() {
        if (wifiManager.isWifiEnabled()) {
            wifiImage.setImageResource(R.drawable.ic_wifi_enable);
        } else
            wifiImage.setImageResource(R.drawable.ic_wifi_disable);
    }

    /**
     * Created in onResume only when DeviceUtils.checkPermission(this, 5) is true. It is cancelled
     * in onPause and again before each new task is created.
     */
    private RefreshTask refreshTask;

    /**
     * Only a RUNNING task is cancelled, with thread interruption, and then cleared. A PENDING or
     * FINISHED task reference is kept until onResume replaces it.
     */
    public void cancelRefreshTask() {
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    @SuppressLint("WrongConstant")
    public void requestStoragePermission() {
        // Called from both onCreate and onResume, so the check is repeated every time the screen
        // comes back.
        DeviceUtils.checkPermission(MainActivity.this, 3);
    }

    public Void startTrashScan() throws Exception {
        startActivity(new Intent(this, TrashScanActivity.class));
        return null;
    }

    public int mobileNetType = 2;
    public int noNetType = 0;
    public int wifiNetType = 1;

    /**
     * Returns wifiNetType (1) for an active Wi-Fi network and mobileNetType (2) for an active
     * cellular network. It returns noNetType (0) when there is no active network or when the
     * active type is anything else.
     */
    public int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return wifiNetType;
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mobileNetType;
            }
        }
        return noNetType;
    }

    /**
     * Calls TelephonyManager's declared getDataEnabled method through reflection. Any failure is
     * logged and yields false: the method may be missing, access may be denied, or the invocation
     * may throw.
     */
    public boolean isMobileDataEnabled() {
        try {
            TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (getDataEnabled != null) {
                return (Boolean) getDataEnabled.invoke(telephonyService);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. super.onBackPressed is never called, so back only
        // opens this confirm dialog; "no" cancels it. The transparent window background lets the
        // dialog layout's own shape show through.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.findViewById(R.id.exit_no).setOnClickListener(view -> dialog.cancel());
        // Confirming the dialog dismisses it, then goes through the exit ad flow.
        dialog.findViewById(R.id.exit_yes).setOnClickListener(view -> {
            dialog.dismiss();
            showExitAd();
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Feature tiles start their activity and then log an analytics event. Setting tiles either
        // change the setting directly or open a system screen. Ids without a case fall through and
        // do nothing.
        switch (v.getId()) {

            case R.id.main_boost:
                Intent boostIntent = new Intent(this, PhoneBoostActivity.class);
                startActivity(boostIntent);
                AnalyticsTracker.getInstance(MainActivity.this).logEvent(AnalyticsTracker.MAIN_PHONE_BOOST, "");
                break;

            case R.id.main_cool:
                Intent coolIntent = new Intent(this, PhoneCoolActivity.class);
                startActivity(coolIntent);
                AnalyticsTracker.getInstance(MainActivity.this).logEvent(AnalyticsTracker.MAIN_PHONE_COOL, "");
                break;

            case R.id.main_clean:
                Intent cleanIntent = new Intent(this, TrashScanActivity.class);
                startActivity(cleanIntent);
                AnalyticsTracker.getInstance(MainActivity.this).logEvent(AnalyticsTracker.MAIN_TRASH_CLEAN, "");
                break;

            case R.id.main_app_manager:
                Intent appIntent = new Intent(this, AppManagerActivity.class);
                startActivity(appIntent);
                AnalyticsTracker.getInstance(MainActivity.this).logEvent(AnalyticsTracker.MAIN_APP_MANAGER, "");
                break;

            case R.id.main_setting_wifi:
                Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intentWifi);
                break;

            case R.id.main_setting_bluetooth:
                // The Bluetooth toggle is gated on the write-settings check. Without that
                // permission it shows the guide dialog, which leads to
                // openWriteSettingsForOptimize. BluetoothAdapter.enable is asynchronous, so a
                // toast is shown, and the icon updates later through the STATE_CHANGED broadcast.
                if (DeviceUtils.canWriteSettings(this)) {
                    if (mBluetoothAdapter == null) {
                        break;
                    }
                    if (mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                    } else {
                        mBluetoothAdapter.enable();
                        Toast.makeText(this, getString(R.string.main_bluetooth_enabling), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    GuideDialog.getInstance().showGuideDialog(this, () -> openWriteSettingsForOptimize());
                }
                break;

            case R.id.main_setting_dnd:
                checkAndHandleDNDPermission1();
                break;

            case R.id.main_setting_sync:
                // The icon is set right here because no receiver or observer watches the sync
                // setting.
                if (ContentResolver.getMasterSyncAutomatically()) {
                    ContentResolver.setMasterSyncAutomatically(false);
                    syncImage.setImageResource(R.drawable.ic_sync_disable);
                } else {
                    ContentResolver.setMasterSyncAutomatically(true);
                    syncImage.setImageResource(R.drawable.ic_sync_enable);
                }
                break;

            case R.id.main_setting_screen_time:
                // Without write permission, this tile opens write settings directly and shows no
                // guide dialog.
                if (DeviceUtils.canWriteSettings(this))
                    cycleTimeout();
                else
                    DeviceUtils.openWriteSettings(this);

                break;

            case R.id.main_setting_brightness:
                // Toggles between automatic and manual brightness mode. The icon updates later
                // through brightnessObserver. If the current mode cannot be read, nothing is
                // written.
                if (DeviceUtils.canWriteSettings(this)) {
                    try {
                        if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        } else {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        }
                    } catch (Settings.SettingNotFoundException ignored) {
                    }
                } else {
                    DeviceUtils.openWriteSettings(this);
                }
                break;

            case R.id.main_setting_rotate:
                // Writes 0 or 1 to ACCELEROMETER_ROTATION. rotationObserver picks up the change
                // and redraws the icon.
                if (DeviceUtils.canWriteSettings(this)) {
                    if (isAutoRotateOn(MainActivity.this))
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    else
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                } else {
                    DeviceUtils.openWriteSettings(this);
                }
                break;

            case R.id.main_setting_mobile:
                try {
                    // Opens the data roaming settings screen instead of toggling data. Any failure
                    // to start it, such as no activity handling the action, is logged.
                    Intent intentMobileData = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    intentMobileData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMobileData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.main_setting_gps:
                Intent intentGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intentGPS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentGPS);
                break;

            case R.id.main_setting_fly_mode:
                Intent intentFlyMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentFlyMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentFlyMode);
                break;

            case R.id.main_drawer:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.main_settings:
                Intent intentSettings = new Intent(this, SettingActivity.class);
                startActivity(intentSettings);
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById. bindViews must precede
        // setClickListeners, because that method uses the fields bindViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout statusLayout = findViewById(R.id.status_layout);
        SystemBarUtils.setStatusBar(this, statusLayout, true, false);

        bindViews();
        setupViewPager();
        setClickListeners();

        bindNavItems();
        requestStoragePermission();

        createShortcuts();
        loadExitAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the background refresh and then removes every receiver and observer that onResume
        // added.
        cancelRefreshTask();
        unregisterAll();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();

        // Completes the flow started in openWriteSettingsForOptimize. When the flag is set and the
        // permission is now granted, it clears the flag and opens AutoOptimizeActivity, so the
        // launch happens once per grant.
        if (SettingsStore.getInstance(MainActivity.this).isWritePermitted() && Settings.System.canWrite(MainActivity.this)) {
            SettingsStore.getInstance(MainActivity.this).setWritePermitted(false);
            Intent optimizeIntent = new Intent(MainActivity.this, AutoOptimizeActivity.class);
            startActivity(optimizeIntent);
        }
        // Sends the ACTION_MAX_BATTERY_NEED_UPDATE broadcast on every resume, so any receiver of
        // that action is notified.
        Intent batteryIntent = new Intent();
        batteryIntent.setAction("ACTION_MAX_BATTERY_NEED_UPDATE");
        sendBroadcast(batteryIntent);
        // Cancels a still-running task before a new one may be created, so two refresh tasks do
        // not run at once.
        cancelRefreshTask();
        requestStoragePermission();

        if (DeviceUtils.checkPermission(MainActivity.this, 5)) {
            refreshTask = new RefreshTask(MainActivity.this, new RefreshTask.Callback() {
                @Override
                public void onResult(int i) {

                }
            });
            refreshTask.execute();
        }
        // Registered last, after the permission work. It also redraws every tile icon, which needs
        // the views and services set up in bindViews.
        registerReceivers();
    }

    /**
     * Creates two pages and auto-advances from page 0 to page 1 after PAGE_DELAY_MS, both at setup
     * and whenever page 0 is selected again. Selecting page 1 removes the pending switch. Example:
     * a user who swipes back to page 0 is returned to page 1 after 1110 ms.
     */
    public void setupViewPager() {
        ArrayList<Fragment> tabs = new ArrayList<>();
        tabs.add(new BatteryFragment());
        tabs.add(new NativeFragment());
        viewPager = findViewById(R.id.main_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    postSetPage(1, PAGE_DELAY_MS);
                if (position == 1) {
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), this, tabs);
        viewPager.setAdapter(adapter);
        postSetPage(1, PAGE_DELAY_MS);
    }

    @SuppressLint("WrongConstant")
    public void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        wifiLayout = findViewById(R.id.main_setting_wifi);
        dndLayout = findViewById(R.id.main_setting_dnd);
        screenTimeLayout = findViewById(R.id.main_setting_screen_time);
        bluetoothLayout = findViewById(R.id.main_setting_bluetooth);
        syncLayout = findViewById(R.id.main_setting_sync);
        brightnessLayout = findViewById(R.id.main_setting_brightness);
        mobileLayout = findViewById(R.id.main_setting_mobile);
        rotateLayout = findViewById(R.id.main_setting_rotate);
        gpsLayout = findViewById(R.id.main_setting_gps);
        flyModeLayout = findViewById(R.id.main_setting_fly_mode);

        wifiImage = findViewById(R.id.main_setting_wifi_image);
        dndImage = findViewById(R.id.main_setting_dnd_image);
        screenTimeImage = findViewById(R.id.main_setting_screen_time_image);
        bluetoothImage = findViewById(R.id.main_setting_bluetooth_image);
        syncImage = findViewById(R.id.main_setting_sync_image);
        brightnessImage = findViewById(R.id.main_setting_brightness_image);
        mobileImage = findViewById(R.id.main_setting_mobile_image);
        rotateImage = findViewById(R.id.main_setting_rotate_image);
        gpsImage = findViewById(R.id.main_setting_gps_image);
        airplaneImage = findViewById(R.id.main_setting_fly_mode_image);

        boostLayout = findViewById(R.id.main_boost);
        cleanLayout = findViewById(R.id.main_clean);
        coolLayout = findViewById(R.id.main_cool);
        appmanagerLayout = findViewById(R.id.main_app_manager);

        drawerButton = findViewById(R.id.main_drawer);
        settingsButton = findViewById(R.id.main_settings);

        mAudioManager = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) MainActivity.this.getSystemService(Context.WIFI_SERVICE);
        locationManager = (LocationManager) MainActivity.this.getSystemService(Context.LOCATION_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
}
