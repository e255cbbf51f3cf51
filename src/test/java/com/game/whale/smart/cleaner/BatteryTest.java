/*
 * Robolectric tests of the battery features, driven through the system state the app reads. That
 * state is sticky ACTION_BATTERY_CHANGED intents from AppTest.battery, installed packages, the
 * time zone, memory info, app ops and a thermal file. Opening MainActivity or sending
 * BOOT_COMPLETED requests a BatteryService start, which runStartedService then creates and runs by
 * hand. After that, broadcasts reach the service's receiver within a few looper turns (settle).
 * The service's alarms are found by a boolean extra and fired by cancelling and then sending the
 * PendingIntent; each firing re-arms the alarm. Notifications are told apart by id: 1 is the
 * service's own, 2 low battery, 3 to 5 the check reminders for boost, cool-down and drain, and 6
 * charge full.
 */
package com.game.whale.smart.cleaner;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import app.booster.util.AlarmScheduler;
import app.booster.util.BatteryEstimator;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.activity.AutoOptimizeActivity;
import com.game.whale.smart.cleaner.activity.SettingActivity;
import com.game.whale.smart.cleaner.service.BatteryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The battery jobs: MainActivity's battery page fed by BatteryService's receiver from the system's
 * battery broadcasts, its issue scan and AutoOptimizeActivity; the service as boot starts it, its
 * charge bookkeeping and charge-full reminder, and the alarms it schedules with their reminders.
 */
public class BatteryTest extends AppTest {
    /** Read relative to the working directory, which is "/" on a phone. */
    private static final File THERMAL = new File("sys/class/thermal/thermal_zone0/temp");
    /**
     * Saved so restore can put it back, because localTime replaces the default zone for the whole
     * process.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity> main;
    private ServiceController<BatteryService> service;
    private SettingsStore settings;

    @Before
    public void setUp() {
        settings = SettingsStore.getInstance(app);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // Deletes the file and then each parent in turn. File.delete fails on a non-empty
        // directory, so directories that still hold other files stay.
        for (File f = THERMAL; f != null; f = f.getParentFile()) {
            f.delete();
        }
    }

    /** Each broadcast hop is delivered by one turn of the main looper. */
    private static void settle() {
        // Four separate 10 ms turns, so a chain of posted steps can advance one step per turn.
        for (int i = 0; i < 4; i++) {
            idle(10);
        }
    }

    /** Lets background tasks run until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds. The sleep gives background threads real time to run, and the idle runs
        // whatever they post back to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Sets the time zone so that the local time of day is now hh:mm. */
    private static void localTime(int hhmm) {
        // Current UTC minute of the day, 0..1439.
        int utc = (int) (Instant.now().getEpochSecond() / 60 % 1440);
        // Offset in minutes, folded into -720..719. Example: to get 12:00 (720) when UTC is 23:30
        // (1410), 720 - 1410 + 720 = 30, floorMod gives 30, and 30 - 720 = -690, which is
        // UTC-11:30; 23:30 - 11:30 is 12:00.
        int offset = Math.floorMod(hhmm / 100 * 60 + hhmm % 100 - utc + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    private void runStartedService() {
        // Takes the next start request the app made, and fails if it is not for BatteryService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the service is built from that intent,
        // created and given its start command here.
        service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
        settle();
    }

    private void openPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        runStartedService();
    }

    private void boot() {
        // Enough for the boot receiver to run and request the service start that runStartedService
        // then takes.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        runStartedService();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void sendBattery(int level, int status, int plugged) {
        battery(level, status, plugged);
        settle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        settle();
    }

    private Intent lastStartedActivity() {
        Intent last = null;
        // Drains the recorded activity starts and returns the last one, so earlier starts cannot
        // satisfy a later check.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private Notification notification(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The alarm BatteryService scheduled that carries the given extra. */
    private PendingIntent alarm(String extra) {
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on the boolean extra in the alarm's saved intent; the first match wins.
            if (shadowOf(a.operation).getSavedIntent().getBooleanExtra(extra, false)) {
                return a.operation;
            }
        }
        throw new AssertionError("no alarm " + extra);
    }

    /** Fires the alarm as AlarmManager does: off the schedule, then delivered. */
    private void fire(String extra) throws Exception {
        PendingIntent operation = alarm(extra);
        // Cancelled first, so the next alarm() lookup finds only the alarm the firing re-armed.
        app.getSystemService(AlarmManager.class).cancel(operation);
        operation.send();
        settle();
    }

    /** Sets the share of memory in use, of the total the app reads. */
    private void memoryInUse(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Free memory is the rest of the total, so with 60 in use, 40 % of the total is free.
        info.availMem = DeviceUtils.getTotalMemory() * (100 - percent) / 100;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** Fires the check alarm the given times; returns the ids of the reminders it posted. */
    private Set<Integer> checks(int times) throws Exception {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < times; i++) {
            // Cleared before each firing so only reminders posted by this round are counted.
            notifications().cancelAll();
            fire(AlarmScheduler.ACTION_CHECK_DEVICE_STATUS); // finds the one the round before re-armed
            Set<Integer> posted = new HashSet<>();
            for (StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
                posted.add(n.getId());
            }
            posted.remove(1); // the service's battery notification
            // A single firing may post no more than one reminder.
            assertTrue("at most one reminder", posted.size() <= 1);
            ids.addAll(posted);
        }
        return ids;
    }

    @Test
    public void pageShowsTheBroadcastBatteryInTheChosenUnit() throws Exception {
        // Broadcast before the page opens, so the first read already sees 76 % charging over USB.
        battery(76, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        openPage();
        waitFor(() -> text(R.id.view_battery_percent).equals("76%"));
        // The temperature extra 312 is in tenths of a degree (31.2), and the voltage 4180 is in
        // millivolts (4.18).
        assertEquals("31.2°C", text(R.id.view_battery_temp));
        assertEquals("4.18V", text(R.id.view_battery_voltage));
        assertEquals("760.0 mhA", text(R.id.view_battery_capacity));
        assertEquals("00h 43m", text(R.id.view_battery_time)); // 24 % by USB at 108 s each

        // battery() has already broadcast this level with 312; this second sticky send, with 305,
        // is the one left cached.
        app.sendStickyBroadcast(battery(25, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        settle();
        assertEquals("30.5°C", text(R.id.view_battery_temp));
        // 25 % charging over USB: 75 % left at 108 s each is 8100 s, which is 2 h 15 m.
        assertEquals("02h 15m", text(R.id.view_battery_time));

        // The unit switched in settings shows on return to the page, from the resent cached data.
        settings.setCelsius(false);
        main.pause().resume();
        settle();
        // 30.5 °C × 9/5 + 32 = 86.9 °F. The time left is unchanged by the unit.
        assertEquals("86.9°F", text(R.id.view_battery_temp));
        assertEquals("02h 15m", text(R.id.view_battery_time));
    }

    @Test
    public void chargeStageFollowsLevelAndStatus() throws Exception {
        battery(30, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        openPage();
        assertStage(true, false, false);
        assertTrue(shown(R.id.view_battery_usb));
        // On AC at 30 %: 70 % left in 84 minutes works out to 72 s per percent.
        assertEquals("01h 24m", text(R.id.view_battery_time));
        sendBattery(89, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        // At 89 % the full stage shows, and at 90 % the trickle stage.
        assertStage(false, true, false);
        sendBattery(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        assertStage(false, false, true);
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        assertEquals("Battery fully charged", text(R.id.view_battery_time));

        sendBattery(40, BATTERY_STATUS_DISCHARGING, 0);
        // Discharging with nothing plugged in hides all three stages and the USB icon.
        assertStage(false, false, false);
        assertFalse(shown(R.id.view_battery_usb));
        assertEquals("03h 00m", text(R.id.view_battery_time)); // the first-use 270 s per percent

        // A learned estimate (1080 s per percent) outlives the process: a new estimator keeps it.
        app.getSharedPreferences(BatteryEstimator.PREFS_NAME, 0).edit()
                .putLong(BatteryEstimator.KEY_LEFT_TIME, 1080000).putLong(BatteryEstimator.KEY_CURRENT_TIME_0, 1).apply();
        // Clearing the singleton makes the next update build a new estimator, which reads the
        // stored values.
        setStatic(BatteryEstimator.class, "instance", null);
        sendBattery(40, BATTERY_STATUS_DISCHARGING, 0);
        // 40 % at 1080 s each is 43200 s, which is 12 h.
        assertEquals("12h 00m", text(R.id.view_battery_time));
    }

    private void assertStage(boolean fast, boolean full, boolean trickle) {
        assertEquals(fast, shown(R.id.view_charge_fast_progress));
        assertEquals(full, shown(R.id.view_charge_full_progress));
        assertEquals(trickle, shown(R.id.view_charge_trickle_progress));
    }

    @Test
    public void dueScanCountsIssuesAndFixOpensTheOptimizer() throws Exception {
        // Only the two user apps that declare a service count, which gives 2. The system app and
        // the app with no service do not count.
        installApp("com.example.drain1", false, true);
        installApp("com.example.drain2", false, true);
        installApp("com.example.system", true, true);
        installApp("com.example.quiet", false, false);
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        waitFor(() -> text(R.id.view_battery_issue).equals("2 apps drain your battery"));
        assertEquals("Fix", text(R.id.view_battery_fix));
        // Clears the starts recorded so far, so the check below sees only what the click started.
        lastStartedActivity();
        main.get().findViewById(R.id.view_battery_fix).performClick();
        assertEquals(AutoOptimizeActivity.class.getName(), lastStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fixWithoutWritePermissionShowsTheGuide() {
        // MODE_ERRORED for OP_WRITE_SETTINGS means the app has no write-settings permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        lastStartedActivity();
        main.get().findViewById(R.id.view_battery_fix).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_go).performClick();
        // The guide's button leads to the system screen where the user grants that permission.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, lastStartedActivity().getAction());
    }

    @Test
    public void optimizerStopsAppsSetsAutoBrightnessAndLeavesNothingDue() throws Exception {
        installApp("com.example.drain1", false, true);
        installApp("com.example.drain2", false, true);
        // Starts in manual brightness so the switch to automatic can be seen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        AutoOptimizeActivity optimizer = Robolectric.setupActivity(AutoOptimizeActivity.class);
        waitFor(() -> optimizer.findViewById(R.id.optimize_done).getVisibility() == View.VISIBLE);
        assertEquals("Optimized: 2 apps stopped", ((TextView) optimizer.findViewById(R.id.optimize_status)).getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(DeviceUtils.isReminderDue(app, 0)); // the alarm's reminders wait again

        // The battery page's scan is not due now.
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        openPage();
        // With nothing due, the page shows the healthy message and the Optimize button.
        assertEquals("Your battery is in great shape", text(R.id.view_battery_issue));
        assertEquals("Optimize", text(R.id.view_battery_fix));
    }

    @Test
    public void bootStartsForegroundServiceWithReceiverAndAlarms() {
        battery(76, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        long now = System.currentTimeMillis();
        boot();
        // The foreground notification's title carries the level and temperature from the sticky
        // intent present at boot.
        assertEquals("Battery 76% 31.2°C", title(shadowOf(service.get()).getLastForegroundNotification()));
        sendBattery(50, BATTERY_STATUS_DISCHARGING, 0);
        // Later broadcasts update notification 1 in place.
        assertEquals("Battery 50% 31.2°C", title(notification(1)));
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.setting_general_temp).performClick();
        settle();
        // The settings temperature toggle switches to Fahrenheit: 31.2 °C is 88.16 °F, shown as
        // 88.2.
        assertEquals("Battery 50% 88.2°F", title(notification(1)));

        // Both alarms (fired in the tests below) are due in half an hour.
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            // Each alarm is set within a minute of 30 minutes after boot.
            assertTrue(Math.abs(alarm.triggerAtTime - now - 30 * 60 * 1000) < 60 * 1000);
        }

        // Stopped, the service takes its notification and its receiver with it.
        service.destroy();
        sendBattery(40, BATTERY_STATUS_DISCHARGING, 0);
        // After destroy, the broadcast finds no receiver and notification 1 is gone.
        assertNull(notification(1));
    }

    @Test
    public void chargeIsCountedAndFullBatteryRemindsOncePerCharge() {
        // Noon, outside the default 22:00 to 08:00 window.
        localTime(1200);
        battery(80, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        boot();
        send(Intent.ACTION_POWER_CONNECTED);
        settings.setChargeStartTime(System.currentTimeMillis() - 31 * 60 * 1000); // a long charge, unplugged when full
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        Notification full = notification(6);
        assertEquals("Battery fully charged", title(full));
        // A second full broadcast in the same charge does not post again; the same notification
        // object stays.
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        assertSame(full, notification(6));
        send(Intent.ACTION_POWER_DISCONNECTED);
        // Unplugging removes the charge-full reminder.
        assertNull(notification(6));
        assertEquals(1, settings.getFullChargeCount());
        // The charge quantity is 100 minus the 80 % the charge started at.
        assertEquals(20, settings.getChargeQuantity());
        assertEquals("AC", settings.getChargeType());

        // Left on the charger for more than half an hour after it was full: an over-charge.
        send(Intent.ACTION_POWER_CONNECTED);
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        assertNotNull(notification(6));
        // Back-dates the full time past 30 minutes, so unplugging counts an over-charge and the
        // full-charge count stays at 1.
        settings.setFullChargeTime(System.currentTimeMillis() - 31 * 60 * 1000);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(1, settings.getFullChargeCount());
        assertEquals(1, settings.getChargeOverCount());

        battery(60, BATTERY_STATUS_DISCHARGING, 0);
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        // Plugged in and unplugged at 60 % with no full in between, the charge counts as normal.
        assertEquals(1, settings.getChargeNormal());
    }

    private boolean fullReminderAt(int hhmm) {
        localTime(hhmm);
        notifications().cancelAll();
        send(Intent.ACTION_POWER_CONNECTED);
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        return notification(6) != null;
    }

    @Test
    public void fullReminderKeepsOutOfTheDndWindowAcrossMidnight() {
        battery(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        boot();
        // The default window is 22:00 to 08:00.
        assertFalse(fullReminderAt(2300));
        assertFalse(fullReminderAt(130));
        assertTrue(fullReminderAt(1200));
        settings.setDndStart(1300);
        settings.setDndStop(1500);
        // With the window moved to 13:00 to 15:00, 14:00 is inside and 23:00 is now outside.
        assertFalse(fullReminderAt(1400));
        assertTrue(fullReminderAt(2300));
        settings.setDnd(false);
        assertTrue(fullReminderAt(1400));
        settings.setChargeFullRemind(false);
        // With the charge-full switch off, no reminder posts even at noon.
        assertFalse(fullReminderAt(1200));
    }

    @Test
    public void alarmRestartsTheServiceOnlyWhenStopped() throws Exception {
        boot();
        service.destroy();
        // No running service is listed, so the repeat alarm starts the service again.
        fire(AlarmScheduler.ACTION_REPEAT_SERVICE);
        runStartedService();

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BatteryService.class);
        // Listing the service as running makes the alarm skip the start on both rounds below.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        for (int round = 0; round < 2; round++) {
            fire(AlarmScheduler.ACTION_REPEAT_SERVICE);
            assertNull(shadowOf(app).getNextStartedService());
            // Each firing schedules the alarm again; alarm() throws if it is missing.
            alarm(AlarmScheduler.ACTION_REPEAT_SERVICE); // re-armed
        }
    }

    @Test
    public void lowBatteryReminderAtFifteenPercentWhenDueAndOutsideDnd() throws Exception {
        localTime(1200);
        battery(15, BATTERY_STATUS_DISCHARGING, 0);
        boot();
        // At 15 % and noon, the first check posts only the low-battery reminder, id 2.
        assertEquals(Collections.singleton(2), checks(1));
        assertEquals("Low battery", title(notification(2)));
        battery(16, BATTERY_STATUS_DISCHARGING, 0);
        // At 16 %, ten checks never post id 2.
        assertFalse(checks(10).contains(2));

        battery(15, BATTERY_STATUS_DISCHARGING, 0);
        // 23:00 is inside the default do-not-disturb window.
        localTime(2300);
        assertTrue(checks(1).isEmpty());
        localTime(1200);
        // A recent optimize time makes the reminders not due, as after AutoOptimizeActivity runs.
        settings.setOptimizeTime(System.currentTimeMillis());
        assertTrue(checks(1).isEmpty());
        settings.setOptimizeTime(0);
        settings.setLowBatteryRemind(false);
        assertTrue(checks(1).isEmpty());
    }

    @Test
    public void randomCheckShowsBoostCoolOrDrainEachOnlyWhenOn() throws Exception {
        localTime(1200);
        THERMAL.getParentFile().mkdirs();
        // 45000 in the thermal file is read as 45 °C, which qualifies for the cool-down reminder.
        Files.write(THERMAL.toPath(), "45000\n".getBytes()); // 45 °C
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        boot();
        // The screen coming on sets the point the drain reminder measures level change from.
        send(Intent.ACTION_SCREEN_ON);
        // Memory under 68 % in use and the level steady since the screen came on: only cool-down.
        memoryInUse(60);
        // Over 30 firings only id 4, the cool-down reminder, appears.
        assertEquals(Set.of(4), checks(30));
        memoryInUse(75);
        // 75 % memory in use and a 2 % drop since screen-on make boost (3) and drain (5) possible
        // as well.
        battery(48, BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(Set.of(3, 4, 5), checks(40));
        settings.setBoostRemind(false);
        // With the boost switch off, id 3 never appears.
        assertEquals(Set.of(4, 5), checks(40));
        settings.setBoostRemind(true);
        settings.setCoolDownRemind(false);
        // With the cool-down switch off, id 4 never appears.
        assertEquals(Set.of(3, 5), checks(40));
        settings.setCoolDownRemind(true);
        settings.setLowBatteryRemind(false); // the drain reminder follows the low-battery switch
        assertEquals(Set.of(3, 4), checks(40));
    }
}
