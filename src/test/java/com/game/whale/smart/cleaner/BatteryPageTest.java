package com.game.whale.smart.cleaner;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.booster.util.BatteryEstimator;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.activity.AutoOptimizeActivity;
import com.game.whale.smart.cleaner.service.BatteryService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The battery page of MainActivity, fed by BatteryService's receiver from the system's battery
 * broadcasts, its issue scan and fix button, and AutoOptimizeActivity.
 */
public class BatteryPageTest extends AppTest {
    private ActivityController<MainActivity> main;

    @Before
    public void firstUseEstimate() {
        // Scaled by the battery capacity each time the estimator is made, as once per process.
        BatteryEstimator.DEFAULT_LEFT_TIME = 60 * 60 * 240L;
    }

    /** Opens the main screen and runs the battery service its battery page starts. */
    private void openPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BatteryService.class.getName()));
        Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
        settle();
    }

    /** Each broadcast hop is delivered by one turn of the main looper. */
    private static void settle() {
        for (int i = 0; i < 4; i++) {
            idle(10);
        }
    }

    /** Lets the page's background tasks run until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void sendBattery(int level, int status, int plugged, int temperature) {
        app.sendStickyBroadcast(battery(level, status, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        settle();
    }

    private Intent lastStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void pageShowsTheBroadcastBatteryInTheChosenUnit() throws Exception {
        battery(76, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        openPage();
        waitFor(() -> text(R.id.view_battery_percent).equals("76%"));
        assertEquals("31.2°C", text(R.id.view_battery_temp));
        assertEquals("4.18V", text(R.id.view_battery_voltage));
        assertEquals("760.0 mhA", text(R.id.view_battery_capacity));
        // USB: 24 % at 108 s per percent.
        assertEquals("00h 43m", text(R.id.view_battery_time));

        sendBattery(25, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 305);
        assertEquals("30.5°C", text(R.id.view_battery_temp));
        assertEquals("250.0 mhA", text(R.id.view_battery_capacity));
        assertEquals("02h 15m", text(R.id.view_battery_time));

        // The unit switch in settings shows on return to the page, from the resent cached data.
        SettingsStore.getInstance(app).setTempUnitF(false);
        main.pause().resume();
        settle();
        assertEquals("86.9°F", text(R.id.view_battery_temp));
        assertEquals("02h 15m", text(R.id.view_battery_time));
    }

    @Test
    public void chargeStageFollowsLevelAndStatus() {
        battery(30, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        openPage();
        assertStage(true, false, false);
        assertTrue(shown(R.id.view_battery_usb));
        assertEquals("01h 24m", text(R.id.view_battery_time));
        sendBattery(89, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 312);
        assertStage(false, true, false);
        sendBattery(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 312);
        assertStage(false, false, true);
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC, 312);
        assertEquals("Battery fully charged", text(R.id.view_battery_time));

        sendBattery(40, BATTERY_STATUS_DISCHARGING, 0, 312);
        assertStage(false, false, false);
        assertFalse(shown(R.id.view_battery_usb));
        // 40 % left at 270 s per percent (the first-use estimate for this capacity).
        assertEquals("03h 00m", text(R.id.view_battery_time));
    }

    private void assertStage(boolean fast, boolean full, boolean trickle) {
        assertEquals(fast, shown(R.id.view_charge_fast_progress));
        assertEquals(full, shown(R.id.view_charge_full_progress));
        assertEquals(trickle, shown(R.id.view_charge_trickle_progress));
    }

    @Test
    public void dueScanCountsIssuesAndFixOpensTheOptimizer() throws Exception {
        installApp("com.example.drain1", false, true);
        installApp("com.example.drain2", false, true);
        installApp("com.example.system", true, true);
        installApp("com.example.quiet", false, false);
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        waitFor(() -> text(R.id.view_battery_issue).equals("2 apps drain your battery"));
        assertEquals("Fix", text(R.id.view_battery_fix));
        lastStarted();
        main.get().findViewById(R.id.view_battery_fix).performClick();
        assertEquals(AutoOptimizeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void scanNotDueShowsGreat() {
        SettingsStore.getInstance(app).setOptimizeTimeDefault(System.currentTimeMillis());
        installApp("com.example.drain1", false, true);
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        assertEquals("Your battery is in great shape", text(R.id.view_battery_issue));
        assertEquals("Optimize", text(R.id.view_battery_fix));
    }

    @Test
    public void fixWithoutWritePermissionShowsTheGuide() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        lastStarted();
        main.get().findViewById(R.id.view_battery_fix).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_go).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, lastStarted().getAction());
    }

    @Test
    public void optimizerStopsAppsSetsAutoBrightnessAndRecordsTheTime() throws Exception {
        installApp("com.example.drain1", false, true);
        installApp("com.example.drain2", false, true);
        installApp("com.example.system", true, true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        AutoOptimizeActivity optimizer = Robolectric.setupActivity(AutoOptimizeActivity.class);
        waitFor(() -> optimizer.findViewById(R.id.optimize_done).getVisibility() == View.VISIBLE);
        assertEquals("Optimized: 2 apps stopped", ((TextView) optimizer.findViewById(R.id.optimize_status)).getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The page's scan and the alarm's reminders wait out their cool-downs again.
        assertFalse(DeviceUtils.isReminderDue(app, 5));
        assertFalse(DeviceUtils.isReminderDue(app, 0));
    }
}
