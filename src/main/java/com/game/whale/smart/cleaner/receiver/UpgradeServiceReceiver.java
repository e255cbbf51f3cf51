/*
 * Starts BatteryService in the foreground each time a broadcast it is registered for arrives,
 * whatever the action.
 */
package com.game.whale.smart.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.game.whale.smart.cleaner.service.BatteryService;

public class UpgradeServiceReceiver extends BroadcastReceiver {
    /**
     * Overwritten by each delivery; not read here.
     */
    public Context lastContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.lastContext = context;
        ContextCompat.startForegroundService(context,new Intent(context, BatteryService.class));
    }
}
