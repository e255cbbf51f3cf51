/*
 * Keeps one live battery snapshot in a BatteryData object, filled from system battery broadcasts
 * and shared with other components. register stores the application context and subscribes to
 * screen, power, battery and two custom actions, so it must run before onReceive, which sends
 * through that stored context. A battery-changed broadcast refreshes the snapshot, estimates
 * charge or remaining time, rebroadcasts the snapshot as "MY_ACTION_MAX_BATTERY_CHANGED_SEND" and
 * redraws the notification if enabled. The other actions reuse the last snapshot or record charge
 * and screen-on events through DeviceUtils and SettingsStore.
 */
package com.game.whale.smart.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import app.booster.util.BatteryEstimator;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.battery.BatteryData;
import com.game.whale.smart.cleaner.notification.NotifyBattery;

public class BatteryStatusReceiver extends BroadcastReceiver {
    /**
     * A single instance that is updated in place on each battery change and attached to every
     * outgoing broadcast, so it always holds the most recent values.
     */
    private BatteryData batteryData;
    /**
     * Application context set by register; it stays null until then.
     */
    private Context context;
    private NotificationCompat.Builder notificationBuilder;

    public BatteryStatusReceiver() {
        this.batteryData = new BatteryData();
        this.context = null;
    }

    public final void register(Context context) {
        // The application context is kept so the receiver does not hold a short-lived component
        // context. Because ACTION_BATTERY_CHANGED is sticky, registering also delivers the current
        // battery state right away.
        this.context = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Lets other components ask for the last snapshot without waiting for the next battery
        // change.
        intentFilter.addAction("ACTION_MAX_BATTERY_NEED_UPDATE");
        intentFilter.addAction("update_notification_enable");
        this.context.registerReceiver(this, intentFilter);
    }

    public final void unregister(Context context) {
        // A null context is ignored rather than failing.
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }

    // Formats a duration as "HH:MM".
    public String formatElapsedTime(long millis) {
        String hoursText;
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 60000) % 60;
        // Example: 3,723,000 ms gives 1 hour and 2 minutes, so "01:02". Hours are not capped at
        // two digits, so 100 hours gives "100:00".
        long hours = millis / DateUtils.HOUR_IN_MILLIS;
        if (hours == 0) {
            hoursText = "00";
        } else {
            hoursText = hours < 10 ? "0" + hours : String.valueOf(hours);
        }
        String minutesText = minutes == 0 ? "00" : minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        return hoursText + ":" + minutesText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case Intent.ACTION_BATTERY_CHANGED:
                // Level is stored raw next to its scale, not converted to a percentage; a missing
                // scale is stored as -1.
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                this.batteryData.level = rawLevel;
                this.batteryData.scale = scale;

                // A missing temperature or voltage extra is stored as -1.
                int batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                this.batteryData.temperature = batteryTemperature;
                this.batteryData.voltage = batteryVoltage;
                this.batteryData.technology = technology;

                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                this.batteryData.status = batteryStatus;

                // Runs on every battery-changed broadcast while the status stays full, not only on
                // the first one.
                if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    DeviceUtils.onChargeFull(context);
                }

                // true unless plugged into an AC charger
                boolean nonAcPlug = true;

                // BATTERY_STATUS_CHARGING and BATTERY_STATUS_FULL both count as charging.
                boolean charging = true;
                if (this.batteryData.status != BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (this.batteryData.status == BatteryManager.BATTERY_STATUS_FULL) {
                        charging = true;
                    } else {
                        charging = false;
                    }
                }
                if (charging) {
                    // The plug type is only refreshed while charging; otherwise the previous value
                    // stays in the snapshot.
                    this.batteryData.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    if (this.batteryData.plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                        nonAcPlug = false;
                    }
                    // Only an AC plug picks the AC estimate; USB, wireless or a missing plug extra
                    // (-1) all use the USB estimate.
                    int chargeTime = nonAcPlug ? BatteryEstimator.getInstance(context).getUsbChargeTime(this.context, this.batteryData.level) : BatteryEstimator.getInstance(context).getAcChargeTime(this.context, this.batteryData.level);
                    // The estimate is treated as minutes: 135 becomes 2 hours and 15 minutes.
                    this.batteryData.hours = chargeTime / 60;
                    this.batteryData.minutes = chargeTime % 60;
                } else {
                    // When not charging, hours and minutes hold the estimated time left on the
                    // current level.
                    int remainingTime = BatteryEstimator.getInstance(context).getRemainingTime(this.context, this.batteryData.level);
                    this.batteryData.hours = remainingTime / 60;
                    this.batteryData.minutes = remainingTime % 60;
                }
                // A copy of the incoming intent is sent, so its original battery extras travel with the
                // new action and the system's sticky battery intent keeps its own.
                intent = new Intent(intent).setAction("MY_ACTION_MAX_BATTERY_CHANGED_SEND");
                intent.putExtra("battery_data_key", this.batteryData);
                this.context.sendBroadcast(intent);
                // The notification gets the same charging flag used to choose the estimate above.
                if (SettingsStore.getInstance(this.context).isNotifyEnabled()) {
                    NotifyBattery.getInstance(this.context).updateNotification(this.batteryData.level, this.batteryData.temperature, this.batteryData.hours, this.batteryData.minutes, charging);
                    return;
                }
                return;
            case "ACTION_MAX_BATTERY_NEED_UPDATE":
                // Unlike the battery-changed branch, the incoming intent itself is relabelled and
                // sent; if no battery change has arrived yet, the snapshot still holds its initial
                // values.
                intent.setAction("MY_ACTION_MAX_BATTERY_CHANGED_SEND");
                intent.putExtra("battery_data_key", this.batteryData);
                this.context.sendBroadcast(intent);
                return;
            case Intent.ACTION_SCREEN_ON:
                // This screen-on level is what MyAlarmReceiver's drain check compares the current
                // level against.
                SettingsStore.getInstance(this.context).setScreenOnLevel(DeviceUtils.getBatteryLevelPercent(this.context));
                return;
            case Intent.ACTION_POWER_CONNECTED:

                DeviceUtils.saveChargeStart(context);

                return;
            case Intent.ACTION_POWER_DISCONNECTED:

                // Cleared on unplug so the next charging session starts with the flag false.
                SettingsStore.chargeRemindShown = false;

                DeviceUtils.onChargeStop(context);

                return;
            case "update_notification_enable":
                if (SettingsStore.getInstance(this.context).isNotifyEnabled()) {
                    // Charging is derived from the stored status with the same rule as above:
                    // charging or full.
                    NotifyBattery.getInstance(this.context).updateNotification(this.batteryData.level, this.batteryData.temperature, this.batteryData.hours, this.batteryData.minutes, this.batteryData.status == BatteryManager.BATTERY_STATUS_CHARGING || this.batteryData.status == BatteryManager.BATTERY_STATUS_FULL);

                    return;
                }
                return;
            default:
        }
    }
}
