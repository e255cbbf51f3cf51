package com.game.whale.smart.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.booster.util.AlarmScheduler;

import com.game.whale.smart.cleaner.notification.NotifyBattery;
import com.game.whale.smart.cleaner.receiver.BatteryStatusReceiver;

/**
 * Foreground service that keeps BatteryStatusReceiver registered, so the battery notification
 * and the charge bookkeeping keep running while no screen is open.
 */
public class BatteryService extends Service {
    private BatteryStatusReceiver batteryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started through startForegroundService, so startForeground must come at once.
        startForeground(1, NotifyBattery.getInstance(this).buildNotification());
        batteryReceiver = new BatteryStatusReceiver();
        // Registered after startForeground, so the first update replaces a notification that
        // already exists.
        batteryReceiver.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The repeat alarm restarts this service if the system stopped it; the other checks for
        // due reminders.
        AlarmScheduler.scheduleAlarm(this, AlarmScheduler.ACTION_REPEAT_SERVICE, AlarmScheduler.INTERVAL_HALF_HOUR);
        AlarmScheduler.scheduleAlarm(this, AlarmScheduler.ACTION_CHECK_DEVICE_STATUS, AlarmScheduler.INTERVAL_HALF_HOUR);
        // The system recreates the service after killing it and passes a null intent then; intent
        // is unused here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // register() used the application context, so the receiver is unregistered from it.
        batteryReceiver.unregister(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
