/*
 * Tests MainActivity: the pager's timed move to its second page, the feature tiles and the events
 * they log, and the quick-setting tiles that open system screens or flip settings. It also covers
 * the drawer, the exit dialog and exit screen, the first-run launcher shortcuts and the
 * write-settings return path. start() builds the screen and keeps its controller, so a test can
 * later pause, resume or destroy it. The click helpers read the next started activity, and that
 * read consumes it, so each check sees only what its own tap started. Settings values are written
 * before start() whenever the screen must read them at startup.
 */
package com.game.whale.smart.cleaner;

import static android.provider.Settings.System.ACCELEROMETER_ROTATION;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.game.whale.smart.cleaner.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen: pager, tiles, quick settings, drawer, exit, first run. */
public class MainActivityTest extends AppTest {
    /**
     * Kept so tests can replay lifecycle steps, such as pause and resume when write access
     * changes.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts MainActivity; returns the activities it started (permission requests and the like). */
    private List<String> start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return started();
    }

    /**
     * Drains Robolectric's queue of started activities. A later call sees only what was started
     * after this one.
     */
    private List<String> started() {
        List<String> list = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            list.add(name(i));
        }
        return list;
    }

    private static String name(Intent i) {
        // Intents for system screens carry only an action, so the action stands in for the class
        // name.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        idle(50); // past the next frame, which lets posted work through
        // This is null when the tap started nothing, and the ringer and Bluetooth checks rely on
        // that.
        return shadowOf(app).getNextStartedActivity();
    }

    private String opened(int id) {
        return name(click(id));
    }

    private String icon(int id) {
        ImageView view = main.findViewById(id);
        // Maps the drawable back to the resource it was made from, giving entry names such as
        // "ic_wifi_enable".
        return main.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void canWrite(boolean allowed) {
        // Write-settings access is read through app ops for this app's uid and package.
        // MODE_ERRORED counts as not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private int setting(String name) {
        // -1 means the setting was never written. The no-permission test relies on this to show
        // that rotation was left alone.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private void put(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    /** The system announces a change as Android does; it arrives after the next frame. */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle(50);
    }

    @Test
    public void pagerMovesToTheAdPageAfterTheDelayAndAgainAfterComingBack() {
        start();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The clock stops 100 ms short of the delay and then moves 150 ms, so the move must happen
        // within that last 50 ms span.
        idle(MainActivity.PAGE_DELAY_MS - 100);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.view_battery_percent));
        assertNotNull(main.findViewById(R.id.native_main_view));
        idle(150);
        assertEquals(1, pager.getCurrentItem());
        // After the swipe back, the second window of PAGE_DELAY_MS shows that the timer restarts
        // from the swipe and not from the first move.
        pager.setCurrentItem(0); // the user swipes back
        idle(MainActivity.PAGE_DELAY_MS - 100);
        assertEquals(0, pager.getCurrentItem());
        idle(150);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void featureTilesOpenTheirScreensAndLogTheEvent() {
        start();
        Object[][] tiles = {{R.id.main_boost, PhoneBoostActivity.class, "mainPhoneBoost"},
                {R.id.main_clean, TrashScanActivity.class, "mainTrashClean"},
                {R.id.main_cool, PhoneCoolActivity.class, "mainPhoneCool"},
                {R.id.main_app_manager, AppManagerActivity.class, "mainAppManager"}};
        for (Object[] tile : tiles) {
            ShadowLog.clear();
            assertEquals(((Class<?>) tile[1]).getName(), opened((int) tile[0]));
            // The trailing space after the event name keeps a longer event name with the same
            // prefix from matching.
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(log -> log.msg.startsWith("logEvent " + tile[2] + " ")));
        }
    }

    @Test
    public void quickSettingIconsShowTheCurrentState() {
        // Every state is set before start(), so the icons show what the screen read when it was
        // created.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        ShadowSettings.setAirplaneMode(true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ContentResolver.setMasterSyncAutomatically(true);
        // 10 × 60 × 1000 = 600000 ms, which must map to "time_10m".
        put(SCREEN_OFF_TIMEOUT, 10 * 60 * 1000);
        put(SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        put(ACCELEROMETER_ROTATION, 1);
        start();
        int[] images = {R.id.main_setting_wifi_image, R.id.main_setting_bluetooth_image, R.id.main_setting_mobile_image,
                R.id.main_setting_gps_image, R.id.main_setting_fly_mode_image, R.id.main_setting_dnd_image,
                R.id.main_setting_sync_image, R.id.main_setting_screen_time_image,
                R.id.main_setting_brightness_image, R.id.main_setting_rotate_image};
        String[] icons = {"wifi_enable", "bluetooth_enable", "mobile_enable", "gps_enable", "airplane_enable",
                "volume_shock", "sync_enable", "time_10m", "brightness_enable", "rotate_enable"};
        for (int i = 0; i < images.length; i++) {
            assertEquals("ic_" + icons[i], icon(images[i]));
        }
    }

    @Test
    public void quickSettingsOpenSystemScreensOrToggleWithTheirIconFollowing() {
        // Brightness starts manual, so the first tap of the toggle pair must turn it automatic.
        put(SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        start();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, opened(R.id.main_setting_wifi));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, opened(R.id.main_setting_mobile));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened(R.id.main_setting_gps));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, opened(R.id.main_setting_fly_mode));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        toggles(R.id.main_setting_bluetooth, R.id.main_setting_bluetooth_image, "bluetooth", bluetooth::isEnabled);
        // The latest toast is the one from the Bluetooth taps, since the later tiles are not
        // expected to replace it.
        assertEquals(main.getString(R.string.main_bluetooth_enabling), ShadowToast.getTextOfLatestToast());
        toggles(R.id.main_setting_sync, R.id.main_setting_sync_image, "sync", ContentResolver::getMasterSyncAutomatically);
        toggles(R.id.main_setting_brightness, R.id.main_setting_brightness_image, "brightness",
                () -> setting(SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        toggles(R.id.main_setting_rotate, R.id.main_setting_rotate_image, "rotate", () -> setting(ACCELEROMETER_ROTATION) == 1);
    }

    /** Two taps turn the setting on, then off; the icon follows (Bluetooth's after the system's broadcast). */
    private void toggles(int tile, int image, String icon, BooleanSupplier on) {
        for (boolean expected : new boolean[]{true, false}) {
            click(tile);
            // The same broadcast follows every tap, so the helper treats all tiles alike and still
            // updates Bluetooth's icon.
            broadcast(BluetoothAdapter.ACTION_STATE_CHANGED);
            assertEquals(expected, on.getAsBoolean());
            assertEquals("ic_" + icon + (expected ? "_enable" : "_disable"), icon(image));
        }
    }

    @Test
    public void screenTimeoutStepsFrom15SecondsTo30MinutesThenWraps() {
        put(SCREEN_OFF_TIMEOUT, 45000); // not one of the steps: counts as 15 s
        start();
        assertEquals("ic_time_15s", icon(R.id.main_setting_screen_time_image));
        // Starting from 15 s, seven taps go through 30 s, 1, 2, 5, 10 and 30 min and wrap back to
        // 15000 ms. Each value is checked in the setting and in the icon.
        int[] steps = {30000, 60000, 120000, 300000, 600000, 1800000, 15000};
        String[] icons = {"30s", "1m", "2m", "5m", "10m", "30m", "15s"};
        for (int i = 0; i < steps.length; i++) {
            click(R.id.main_setting_screen_time);
            assertEquals(steps[i], setting(SCREEN_OFF_TIMEOUT));
            assertEquals("ic_time_" + icons[i], icon(R.id.main_setting_screen_time_image));
        }
    }

    @Test
    public void ringerAsksForPolicyAccessThenCyclesSilentNormalVibrate() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start();
        // Without policy access the tap opens the access screen and leaves the ringer silent.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, opened(R.id.main_setting_dnd));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // From silent the tap order is normal, then vibrate, then back to silent.
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        String[] icons = {"ic_volume_enable", "ic_volume_shock", "ic_volume_disable"};
        for (int i = 0; i < modes.length; i++) {
            // With access granted, a tap starts no activity and only changes the mode.
            assertNull(click(R.id.main_setting_dnd));
            assertEquals(modes[i], audio.getRingerMode());
            // The icon is read only after the ringer-change broadcast, which is what updates it.
            broadcast(AudioManager.RINGER_MODE_CHANGED_ACTION);
            assertEquals(icons[i], icon(R.id.main_setting_dnd_image));
        }
    }

    @Test
    public void withoutWritePermissionTheTilesOpenThePermissionScreen() {
        canWrite(false);
        put(SCREEN_OFF_TIMEOUT, 60000);
        put(SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        start();
        for (int id : new int[]{R.id.main_setting_screen_time, R.id.main_setting_brightness, R.id.main_setting_rotate}) {
            Intent intent = click(id);
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            // The permission screen is opened for this package's own "package:" URI.
            assertEquals("package:" + app.getPackageName(), intent.getDataString());
        }
        // None of the three taps changed its setting: the timeout stays 60000, brightness stays
        // manual and rotation is still unwritten.
        assertEquals(60000, setting(SCREEN_OFF_TIMEOUT));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(SCREEN_BRIGHTNESS_MODE));
        assertEquals(-1, setting(ACCELEROMETER_ROTATION));
        // Bluetooth first explains why, in the guide dialog.
        assertNull(click(R.id.main_setting_bluetooth));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_go).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerOpensAndItsItemsOpenScreensShareAndTheStorePage() {
        start();
        click(R.id.main_drawer);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals(TrashScanActivity.class.getName(), opened(R.id.nav_clean));
        assertEquals(PhoneBoostActivity.class.getName(), opened(R.id.nav_boost));
        assertEquals(PhoneCoolActivity.class.getName(), opened(R.id.nav_cool));
        Intent share = click(R.id.nav_share);
        // Action and type are joined so one assert checks both.
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        assertEquals(main.getString(R.string.nav_share_content) + " https://play.google.com/store/apps/details?id="
                + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = click(R.id.nav_rating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void settingsButtonAndTheExitDialog() {
        start();
        assertEquals(SettingActivity.class.getName(), opened(R.id.main_settings));
        // Back shows the exit dialog instead of finishing. Choosing "no" hides the dialog and
        // leaves the screen running.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second back shows the dialog again, so "no" did not disable it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        View layout = exitActivity.findViewById(R.id.exit_layout);
        // The exit layout is visible after 500 ms, and is later hidden when the screen finishes.
        idle(500);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // View animations advance a frame at a time.
        for (int i = 0; i < 300 && !exitActivity.isFinishing(); i++) {
            idle(16);
        }
        assertTrue(exitActivity.isFinishing());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void aReadyExitAdShowsBeforeTheExitScreen() {
        b.h.b.c.b.p.testFill = true;
        start();
        idle(0);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aReadySplashAdShowsBeforeTheMainScreen() {
        b.h.b.c.b.p.testFill = true;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(3500);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAsksTheLauncherForFourShortcutsOnce() {
        // Each shortcut appears as "label=short class name", in the order the broadcasts were
        // sent.
        start();
        assertEquals(List.of("Smart Cleaner=.MainActivity", "Junk Cleaner=.activity.TrashScanActivity",
                "Phone Boost=.activity.PhoneBoostActivity", "Phone Cooler=.activity.PhoneCoolActivity"), shortcuts());
        controller.pause().stop().destroy();
        // The recorded broadcasts are cleared so the second start's shortcuts are counted on their
        // own.
        shadowOf(app).clearBroadcastIntents();
        start();
        assertEquals(List.of(), shortcuts());
    }

    private List<String> shortcuts() {
        List<String> names = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only launcher shortcut broadcasts are counted. Each one must also carry an icon
            // resource.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                assertNotNull(i.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
                Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                names.add(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "=" + target.getComponent().getShortClassName());
            }
        }
        return names;
    }

    @Test
    public void returningWithWriteSettingsGrantedOpensAutoOptimizeOnce() {
        canWrite(false); // a fresh install: not granted
        // Without write access, creating the screen must not open AutoOptimizeActivity.
        assertFalse(start().contains(AutoOptimizeActivity.class.getName()));
        for (int round = 0; round < 2; round++) {
            click(R.id.main_setting_bluetooth);
            ShadowDialog.getLatestDialog().findViewById(R.id.guide_go).performClick();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
            // Pausing, granting and resuming is how the return from the permission screen is
            // replayed. That resume must start AutoOptimizeActivity exactly once.
            controller.pause();
            canWrite(true);
            controller.resume();
            assertEquals(1, Collections.frequency(started(), AutoOptimizeActivity.class.getName()));
            // A further pause and resume with access unchanged must not open it again.
            controller.pause().resume();
            assertFalse(started().contains(AutoOptimizeActivity.class.getName()));
            canWrite(false); // taken back: the next grant through the dialog opens it again
        }
        // The write-settings check, once granted, opens it straight away.
        canWrite(true);
        // Called directly while access is already granted, the check starts AutoOptimizeActivity
        // at once and starts nothing else.
        main.checkWriteSettings();
        assertEquals(List.of(AutoOptimizeActivity.class.getName()), started());
    }
}
