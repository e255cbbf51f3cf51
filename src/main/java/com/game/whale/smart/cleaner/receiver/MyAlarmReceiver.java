/*
 * Handles the repeating "com.app.action.alarm_manager" broadcast while holding a partial wake
 * lock, so the device stays awake through the checks. Two extras select independent jobs that may
 * both run: one restarts BatteryService when it is not running, the other passes a chain of device
 * checks before a single reminder is chosen. Each job schedules its own next half-hour alarm, so
 * the cycle keeps going only as long as these alarms keep arriving. Any reminder shown also plays
 * the default ringtone.
 */
package com.game.whale.smart.cleaner.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import java.util.Iterator;

import app.booster.notification.ReminderNotifier;
import app.booster.util.AlarmScheduler;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.service.BatteryService;

/**
 * On the alarm action, re-arms the alarm that fired, restarts BatteryService if requested and may
 * show at most one reminder per branch.
 */
public class MyAlarmReceiver extends BroadcastReceiver {
    @SuppressLint("WrongConstant")
    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // Matches by fully qualified class name over running services; the limit Integer.MAX_VALUE
        // asks for the whole list.
        Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        while (it.hasNext()) {
            if (serviceClass.getName().equals(it.next().service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.app.action.alarm_manager")) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Acquired without a timeout, so the handler depends on the release at the end to let
            // the CPU sleep.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppName:NAG");
            wakeLock.acquire();
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getBoolean("action_repeat_service", false)) {
                if (!isServiceRunning(BatteryService.class, context)) {
                    // startForegroundService requires BatteryService to call startForeground
                    // shortly after it starts.
                    ContextCompat.startForegroundService(context, new Intent(context, BatteryService.class));
                }
                // Re-armed whether or not the service had to be started.
                AlarmScheduler.scheduleAlarm(context, AlarmScheduler.ACTION_REPEAT_SERVICE, AlarmScheduler.INTERVAL_HALF_HOUR);
            }
            if (extras != null && extras.getBoolean("action_check_device_status", false)) {
                AlarmScheduler.scheduleAlarm(context, AlarmScheduler.ACTION_CHECK_DEVICE_STATUS, AlarmScheduler.INTERVAL_HALF_HOUR);
                // The whole reminder step is skipped unless the DND-window check passes and
                // isReminderDue is true for each of keys 0, 1 and 2.
                if (DeviceUtils.isOutsideDndWindow(context) && DeviceUtils.isReminderDue(context, 0) && DeviceUtils.isReminderDue(context, 1) && DeviceUtils.isReminderDue(context, 2)) {
                    int levelPercent = DeviceUtils.getBatteryLevelPercent(context);
                    // 15 percent or less takes the low-battery branch: 15 goes here, 16 goes to
                    // the random pick. If its conditions fail, no other reminder is tried.
                    if (levelPercent <= 15) {
                        if (DeviceUtils.isScreenOn(context) && DeviceUtils.isReminderDue(context, 0) && SettingsStore.getInstance(context).isLowBatteryRemind()) {

                            ReminderNotifier.showLowBatteryReminder(context);
                            DeviceUtils.playDefaultRingtone(context);
                        }
                    } else if (DeviceUtils.isScreenOn(context)) {
                        // Only 0, 1 and 2 have a case, and any other value shows nothing, so at
                        // most one reminder type is checked per alarm.
                        int rand = DeviceUtils.randomInt(3);
                        switch (rand) {
                            case 0: {
                                if (DeviceUtils.isMemoryUsageHigh(context) && SettingsStore.getInstance(context).isBoostRemind()) {

                                    ReminderNotifier.showBoostReminder(context);
                                    DeviceUtils.playDefaultRingtone(context);
                                }
                                break;
                            }
                            case 1: {
                                if (DeviceUtils.isCpuHot(context) && SettingsStore.getInstance(context).isCoolDownRemind()) {

                                    ReminderNotifier.showCoolDownReminder(context);
                                    DeviceUtils.playDefaultRingtone(context);
                                }
                                break;
                            }
                            case 2: {
                                // Fires when the level has dropped more than 1 below the stored
                                // screen-on level: 48 against 50 fires, 49 against 50 does not.
                                if (!DeviceUtils.isCharging(context) && SettingsStore.getInstance(context).isLowBatteryRemind() && SettingsStore.getInstance(context).getScreenOnLevel() - DeviceUtils.getBatteryLevelPercent(context) > 1) {

                                    ReminderNotifier.showBatteryDrainReminder(context);
                                    DeviceUtils.playDefaultRingtone(context);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Reached after both jobs, whichever of them ran.
            wakeLock.release();
        }
    }
}
