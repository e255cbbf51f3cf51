/*
 * A process-wide singleton builds the ongoing battery notification from level, temperature, time
 * estimate and charging flag, and posts it under id 1 so each update replaces the last. The
 * no-argument buildNotification reads the sticky battery intent for the first copy, and
 * updateNotification handles later readings. Both go through the private builder, which reads the
 * unit setting on every build.
 */
package com.game.whale.smart.cleaner.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.MainActivity;
import com.game.whale.smart.cleaner.R;

import java.util.Locale;

/**
 * The ongoing battery notification (id 1), the one BatteryService runs in the foreground with.
 */
public class NotifyBattery {
    private static NotifyBattery instance;
    private final Context context;

    private NotifyBattery(Context context) {
        // Holding the application context keeps the singleton from pinning an activity for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized NotifyBattery getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyBattery(context);
        }
        return instance;
    }

    /**
     * The notification BatteryService starts with, from the sticky battery broadcast. It has no
     * time estimate yet; the receiver's first update, right after it registers, brings one.
     */
    public Notification buildNotification() {
        // With a null receiver the call only returns the sticky intent and registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            // With no sticky intent, the placeholder shows 0% and 0 degrees and is not charging.
            return buildNotification(0, 0, 0, 0, false);
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Full counts as charging, so a full battery on the charger shows the charging text.
        return buildNotification(DeviceUtils.getBatteryLevelPercent(context), battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0), 0, 0,
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
    }

    // Temperature is in tenths of a degree Celsius, as BatteryManager reports it.
    public void updateNotification(int level, int temperature, int hours, int minutes, boolean charging) {
        NotificationManagerCompat.from(context).notify(1, buildNotification(level, temperature, hours, minutes, charging));
    }

    private Notification buildNotification(int level, int temperature, int hours, int minutes, boolean charging) {
        boolean celsius = SettingsStore.getInstance(context).isCelsius();
        // Fahrenheit is converted from tenths of °C: 305 becomes 30.5 °C, then 30.5*9/5+32 = 86.9
        // °F.
        String degrees = String.format(Locale.getDefault(), "%.1f", celsius ? temperature / 10f : temperature / 10f * 9f / 5f + 32f)
                + context.getString(celsius ? R.string.setting_general_tempC : R.string.setting_general_tempF);
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Low priority and onlyAlertOnce keep frequent updates from sounding again. Request code 1
        // keeps this PendingIntent apart from the reminders' codes 2 to 6.
        return new NotificationCompat.Builder(context, "notification_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notify_battery_title, level, degrees))
                .setContentText(context.getString(charging ? R.string.notify_battery_charging : R.string.notify_battery_left, hours, minutes))
                .setContentIntent(PendingIntent.getActivity(context, 1, intent, flags))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
