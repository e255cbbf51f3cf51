/*
 * Application class that stores itself as a process-wide singleton and runs one-time startup work
 * in onCreate. In order, it registers a notification channel on API 26 and above, initialises the
 * utility library, turns that library's logging off and starts the analytics SDK.
 */
package com.game.whale.smart.cleaner;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class App extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null only before the application object has been
     * created.
     */
    private static App instance;

    // 创建通知渠道（android 8.0以上）
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        try {
            String name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);

            // The importance passed here is replaced by setImportance below before the channel is
            // registered, so the channel is submitted with high importance.
            NotificationChannel notificationChannel = new NotificationChannel("notification_channel_id", name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Registering an id that already exists does not create a second channel. Any
            // exception here is swallowed, so startup continues without the channel.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ignored) {
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // NotificationChannel exists only from API 26, which matches the RequiresApi on the
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(this);
        }

        Utils.init(this);

        LogUtils.getConfig().setLogSwitch(false);

        initUmeng();
    }


    /**
     * 初始化友盟
     */
    private void initUmeng() {
        // preInit runs before init, and both get the same key and channel name.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "G_SmartCleaner");
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "G_SmartCleaner", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);
    }
}
