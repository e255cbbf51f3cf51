/*
 * Five public entry points differ only in id, strings and target screen, and all of them go
 * through show. show builds the notification on the notification_channel_id channel and posts it
 * through NotificationManagerCompat. The charge-full, low-battery and drain reminders open
 * MainActivity, the boost reminder opens PhoneBoostActivity and the cool-down reminder opens
 * PhoneCoolActivity.
 */
package app.booster.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.game.whale.smart.cleaner.MainActivity;
import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.PhoneCoolActivity;

/**
 * The reminder notifications; each opens the screen that deals with it. The ids are fixed so a
 * repeated reminder replaces the earlier one, and DeviceUtils.onChargeStop can cancel id 6.
 */
public class ReminderNotifier {

    public static void showChargeFullNotification(Context context) {
        show(context, 6, R.string.notify_full_title, R.string.notify_full_content, MainActivity.class);
    }

    public static void showLowBatteryReminder(Context context) {
        // Ids start at 2 because id 1 belongs to NotifyBattery's ongoing notification, and reusing
        // 1 would replace it.
        show(context, 2, R.string.notify_low_title, R.string.notify_low_content, MainActivity.class);
    }

    public static void showBoostReminder(Context context) {
        show(context, 3, R.string.notify_boost_title, R.string.notify_boost_content, PhoneBoostActivity.class);
    }

    public static void showCoolDownReminder(Context context) {
        show(context, 4, R.string.notify_cool_title, R.string.notify_cool_content, PhoneCoolActivity.class);
    }

    public static void showBatteryDrainReminder(Context context) {
        show(context, 5, R.string.notify_drain_title, R.string.notify_drain_content, MainActivity.class);
    }

    private static void show(Context context, int id, int title, int content, Class<?> screen) {
        // The context may not be an activity, so the screen is opened in a new task.
        Intent intent = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists only from API 23, so older versions get UPDATE_CURRENT alone,
        // which refreshes an existing PendingIntent that has the same request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The id doubles as request code, so reminders that open the same screen keep their own
        // PendingIntent.
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, "notification_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(content))
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
                .setAutoCancel(true)
                .build());
    }
}
