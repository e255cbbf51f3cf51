/*
 * Drives the settings screen and the do-not-disturb screen under Robolectric and checks their
 * effects in three places: the SettingsStore singleton, notifications posted by the
 * MyAlarmReceiver device check, and the battery page of MainActivity. alarm() runs that check
 * directly and notifications() counts what it posted, so each case compares counts before and
 * after a settings change. pick() sets a time through the real TimePickerDialog. One case clears
 * the store's static instance so the next getInstance reads saved preferences again, as a new
 * process would.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.booster.util.AlarmScheduler;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.activity.DoNotDisturbActivity;
import com.game.whale.smart.cleaner.activity.SettingActivity;
import com.game.whale.smart.cleaner.receiver.MyAlarmReceiver;
import com.game.whale.smart.cleaner.service.BatteryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings switches and the do-not-disturb window, read by their users. */
public class SettingsTest extends AppTest {
    /**
     * ROWS and SWITCHES are parallel arrays: index i pairs a clickable row with the switch it
     * flips, so reordering one without the other breaks the first case.
     */
    private static final int[] ROWS = {R.id.setting_battery_kill, R.id.setting_notify_full, R.id.setting_notify_low,
            R.id.setting_notify_remind, R.id.setting_notify_cool, R.id.setting_general_temp};
    private static final int[] SWITCHES = {R.id.setting_battery_kill_switch, R.id.setting_notify_full_switch,
            R.id.setting_notify_alarm_switch, R.id.setting_notify_bell_switch, R.id.setting_notify_temp_switch,
            R.id.setting_general_temp_switch};

    @Test
    public void switchesFlipTheirSettingsAndFollowThemAcrossRestarts() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        for (int i = 0; i < ROWS.length; i++) {
            // With default settings every switch starts checked, and each row click flips only its
            // own switch.
            assertTrue(checked(settings, SWITCHES[i]));
            settings.findViewById(ROWS[i]).performClick();
            assertFalse(checked(settings, SWITCHES[i]));
        }
        // The last pair is the Celsius switch, so turning it off shows the unit as Fahrenheit.
        assertEquals("°F", text(settings, R.id.setting_general_temp_text));
        assertEquals("update_notification_enable", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A new process: the store is opened again from the saved preferences.
        setStatic(SettingsStore.class, "instance", null);
        // A new instance can only know the six values from saved preferences, so all of them being
        // false shows each click was persisted.
        SettingsStore store = SettingsStore.getInstance(app);
        assertFalse(store.isAutoKillApp() || store.isChargeFullRemind() || store.isLowBatteryRemind()
                || store.isBoostRemind() || store.isCoolDownRemind() || store.isCelsius());
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        for (int id : SWITCHES) {
            assertFalse(checked(again, id));
        }
        assertEquals("°F", text(again, R.id.setting_general_temp_text));
        // The assertion reads the store fetched above, so the activity's write must reach that
        // same instance.
        again.findViewById(R.id.setting_notify_low).performClick();
        assertTrue(checked(again, R.id.setting_notify_alarm_switch) && store.isLowBatteryRemind());
    }

    @Test
    public void lowBatterySwitchDecidesTheAlarmsLowBatteryReminder() {
        // Level 10 while discharging gives the check a low battery to report, and do-not-disturb
        // is off so no time window suppresses the reminder.
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        SettingsStore.getInstance(app).setDnd(false);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The first click turns the low-battery reminder off, so the check posts nothing. The
        // second turns it back on, and exactly one notification appears.
        settings.findViewById(R.id.setting_notify_low).performClick();
        alarm();
        assertEquals(0, notifications());
        settings.findViewById(R.id.setting_notify_low).performClick();
        alarm();
        assertEquals(1, notifications());
    }

    @Test
    public void temperatureUnitSwitchChangesTheBatteryPage() {
        battery(76, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(BatteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle(100);
        // The same status is sent again after BatteryService has been created and started, so a
        // reading arrives while the service is running.
        battery(76, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        idle(100);
        // The battery page converts the same temperature when the unit changes: 31.2 × 9 / 5 + 32
        // = 88.16, shown after the page resumes.
        assertEquals("31.2°C", text(main.get(), R.id.view_battery_temp));
        main.pause();
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.setting_general_temp).performClick();
        main.resume();
        idle(100);
        assertEquals("88.16°F", text(main.get(), R.id.view_battery_temp));
    }

    @Test
    public void dndScreenSetsTheWindowTheAlarmHonoursAndSettingsShows() {
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The default window, before anything is picked.
        assertEquals("22:00 - 08:00", text(settings.get(), R.id.setting_notify_dnd_time));
        settings.get().findViewById(R.id.setting_notify_dnd).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        // The do-not-disturb screen is built from the intent the row click started, so it gets
        // whatever extras the settings screen passes.
        DoNotDisturbActivity dnd = Robolectric.buildActivity(DoNotDisturbActivity.class, next).setup().get();

        // A window from an hour ago to an hour ahead, which may span midnight.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Adding 23 hours modulo a day is one hour earlier. At 00:30 (minute 30), start is (30 +
        // 1380) % 1440 = 1410, which is 23:30, and stop is 90, which is 01:30, so the window spans
        // midnight.
        int start = (minute + 23 * 60) % (24 * 60);
        int stop = (minute + 60) % (24 * 60);
        pick(dnd, R.id.dnd_start, start);
        pick(dnd, R.id.dnd_stop, stop);
        assertEquals(hhmm(start), text(dnd, R.id.dnd_start_time));
        assertEquals(hhmm(stop), text(dnd, R.id.dnd_stop_time));
        // Do-not-disturb is on by default, and the current time lies inside the window, so the
        // low-battery reminder is held back.
        alarm();
        assertEquals(0, notifications());

        // Clicking the enable row turns do-not-disturb off, which the store reflects at once, and
        // the same check now posts.
        dnd.findViewById(R.id.dnd_enable).performClick();
        assertFalse(checked(dnd, R.id.dnd_switch) || SettingsStore.getInstance(app).isDnd());
        alarm();
        assertEquals(1, notifications());

        settings.resume();
        // After resuming, the settings row shows the picked window rather than the default.
        assertEquals(hhmm(start) + " - " + hhmm(stop), text(settings.get(), R.id.setting_notify_dnd_time));
        DoNotDisturbActivity reopened = Robolectric.setupActivity(DoNotDisturbActivity.class);
        assertFalse(checked(reopened, R.id.dnd_switch));
        assertEquals(hhmm(stop), text(reopened, R.id.dnd_stop_time));
    }

    /**
     * Clicks the row, takes the dialog it opened, sets the hour and minute from a minute-of-day
     * value (1410 gives 23 and 30), and confirms with the positive button.
     */
    private void pick(Activity dnd, int row, int minute) {
        dnd.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(minute / 60, minute % 60);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Calls onReceive synchronously with the alarm action and the device-status flag, so no
     * AlarmManager scheduling is involved.
     */
    private void alarm() {
        new MyAlarmReceiver().onReceive(app, new Intent(AlarmScheduler.ACTION_ALARM_MANAGER)
                .putExtra(AlarmScheduler.ACTION_CHECK_DEVICE_STATUS, true));
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * Formats a minute-of-day value, for example 1410 as "23:30".
     */
    private static String hhmm(int minute) {
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
