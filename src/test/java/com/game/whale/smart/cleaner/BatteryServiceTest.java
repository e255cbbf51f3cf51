package com.game.whale.smart.cleaner;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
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
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import app.booster.util.AlarmScheduler;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.receiver.MyAlarmReceiver;
import com.game.whale.smart.cleaner.receiver.UpgradeServiceReceiver;
import com.game.whale.smart.cleaner.service.BatteryService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * BatteryService as the boot receiver starts it: its notification, its receiver's charge
 * bookkeeping and charge-full reminder, and the alarms it schedules with their reminders.
 */
public class BatteryServiceTest extends AppTest {
    private static final File THERMAL = new File("sys/class/thermal/thermal_zone0/temp");
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<BatteryService> service;
    private SettingsStore settings;

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        THERMAL.delete();
        new File("sys/class/thermal/thermal_zone0").delete();
        new File("sys/class/thermal").delete();
        new File("sys/class").delete();
        new File("sys").delete();
    }

    /** Sets the phone's time zone so that the local time of day is now hh:mm. */
    private static void localTime(int hhmm) {
        int utc = (int) (Instant.now().getEpochSecond() / 60 % 1440);
        int offset = Math.floorMod(hhmm / 100 * 60 + hhmm % 100 - utc + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    private static void settle() {
        for (int i = 0; i < 4; i++) {
            idle(10);
        }
    }

    private void bootStartsService() {
        settings = SettingsStore.getInstance(app);
        new UpgradeServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
        settle();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private String title(int id) {
        return shadowOf(notifications()).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        settle();
    }

    /** The alarm BatteryService scheduled that carries the given extra. */
    private PendingIntent alarm(String extra) {
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getBooleanExtra(extra, false)) {
                return a.operation;
            }
        }
        throw new AssertionError("no alarm " + extra);
    }

    /** Fires the check alarm; returns the ids of the reminders it posted. */
    private Set<Integer> check() throws Exception {
        notifications().cancelAll();
        alarm(AlarmScheduler.ACTION_CHECK_DEVICE_STATUS).send();
        settle();
        Set<Integer> ids = new HashSet<>();
        for (StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
            if (n.getId() != 1) { // the service's own battery notification
                ids.add(n.getId());
            }
        }
        assertTrue("at most one reminder", ids.size() <= 1);
        return ids;
    }

    private Set<Integer> checks(int times) throws Exception {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < times; i++) {
            ids.addAll(check());
        }
        return ids;
    }

    @Test
    public void bootStartsForegroundServiceWithReceiverAndAlarms() {
        battery(76, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        long now = System.currentTimeMillis();
        bootStartsService();
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Battery 76% 31.2°C", foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        settle();
        assertEquals("Battery 50% 31.2°C", title(1));

        for (String extra : new String[]{AlarmScheduler.ACTION_REPEAT_SERVICE, AlarmScheduler.ACTION_CHECK_DEVICE_STATUS}) {
            Intent intent = shadowOf(alarm(extra)).getSavedIntent();
            assertEquals(new ComponentName(app, MyAlarmReceiver.class), intent.getComponent());
            assertEquals("com.app.action.alarm_manager", intent.getAction());
        }
        ScheduledAlarm first = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertTrue(Math.abs(first.triggerAtTime - now - 30 * 60 * 1000) < 60 * 1000);

        // Stopped, the service takes its notification and its receiver with it.
        service.destroy();
        battery(40, BATTERY_STATUS_DISCHARGING, 0);
        settle();
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void chargeIsCountedAndFullBatteryRemindsOncePerCharge() {
        localTime(1200);
        battery(80, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        bootStartsService();
        send(Intent.ACTION_POWER_CONNECTED);
        battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        settle();
        Notification full = shadowOf(notifications()).getNotification(6);
        assertEquals("Battery fully charged", title(6));
        battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        settle();
        assertSame(full, shadowOf(notifications()).getNotification(6));
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(shadowOf(notifications()).getNotification(6));
        assertEquals(1, settings.getFullChargeCount());
        assertEquals(20, settings.getChargeQuantity());
        assertEquals("AC", settings.getChargeType());

        // Left on the charger for more than half an hour: an over-charge.
        send(Intent.ACTION_POWER_CONNECTED);
        settings.setSubTimeIn(System.currentTimeMillis() - 31 * 60 * 1000);
        battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        settle();
        assertNotNull(shadowOf(notifications()).getNotification(6));
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(1, settings.getFullChargeCount());
        assertEquals(1, settings.getChargeOverCount());

        battery(60, BATTERY_STATUS_DISCHARGING, 0);
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(1, settings.getChargeNormal());
    }

    private boolean fullReminderAt(int hhmm) {
        localTime(hhmm);
        notifications().cancelAll();
        send(Intent.ACTION_POWER_CONNECTED);
        battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        settle();
        return shadowOf(notifications()).getNotification(6) != null;
    }

    @Test
    public void fullReminderKeepsOutOfTheDndWindowAcrossMidnight() {
        battery(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        bootStartsService();
        // The default window is 22:00 to 08:00.
        assertFalse(fullReminderAt(2300));
        assertFalse(fullReminderAt(130));
        assertTrue(fullReminderAt(1200));
        settings.setDndStart(1300);
        settings.setDndStop(1500);
        assertFalse(fullReminderAt(1400));
        assertTrue(fullReminderAt(2300));
        settings.setDnd(false);
        assertTrue(fullReminderAt(1400));
        settings.setChargeFullRemind(false);
        assertFalse(fullReminderAt(1200));
    }

    @Test
    public void alarmRestartsTheServiceOnlyWhenStopped() throws Exception {
        bootStartsService();
        service.destroy();
        alarm(AlarmScheduler.ACTION_REPEAT_SERVICE).send();
        settle();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BatteryService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        alarm(AlarmScheduler.ACTION_REPEAT_SERVICE).send();
        settle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lowBatteryReminderAtFifteenPercentWhenDueAndOutsideDnd() throws Exception {
        localTime(1200);
        battery(15, BATTERY_STATUS_DISCHARGING, 0);
        bootStartsService();
        assertEquals(Collections.singleton(2), check());
        assertEquals("Low battery", title(2));
        battery(16, BATTERY_STATUS_DISCHARGING, 0);
        assertFalse(checks(10).contains(2));

        battery(15, BATTERY_STATUS_DISCHARGING, 0);
        localTime(2300);
        assertTrue(check().isEmpty());
        localTime(1200);
        settings.setOptimizeTime(System.currentTimeMillis());
        assertTrue(check().isEmpty());
        settings.setOptimizeTime(0);
        settings.setLowBatteryRemind(false);
        assertTrue(check().isEmpty());
    }

    @Test
    public void randomCheckShowsBoostCoolOrDrainEachOnlyWhenOn() throws Exception {
        localTime(1200);
        THERMAL.getParentFile().mkdirs();
        Files.write(THERMAL.toPath(), "45000\n".getBytes());
        battery(50, BATTERY_STATUS_DISCHARGING, 0);
        bootStartsService();
        assertEquals(Set.of(3, 4, 5), checks(40));
        settings.setBoostRemind(false);
        assertEquals(Set.of(4, 5), checks(40));
        settings.setBoostRemind(true);
        settings.setCoolDownRemind(false);
        assertEquals(Set.of(3, 5), checks(40));
        settings.setCoolDownRemind(true);
        settings.setLowBatteryRemind(false);
        assertEquals(Set.of(3, 4), checks(40));
    }
}
