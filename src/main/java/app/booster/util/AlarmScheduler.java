/*
 * Sets and cancels one-off exact alarms that broadcast to MyAlarmReceiver. Each alarm type gets
 * its own request code, so alarms of different types do not replace each other. Both methods build
 * an intent with the same component and action. PendingIntent matching ignores extras, so
 * cancelAlarm finds the alarm that scheduleAlarm set for the same type.
 */
package app.booster.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import com.game.whale.smart.cleaner.receiver.MyAlarmReceiver;

import java.util.Calendar;

public class AlarmScheduler {

    public static final String ACTION_ALARM_MANAGER = "com.app.action.alarm_manager";
    public static final String ACTION_REPEAT_SERVICE = "action_repeat_service";
    public static final String ACTION_CHECK_DEVICE_STATUS = "action_check_device_status";

    /**
     * REQUEST_DEFAULT is shared by every type string that matches neither named action.
     */
    public static final int REQUEST_DEFAULT = 1000;
    public static final int REQUEST_REPEAT_SERVICE = 1001;
    public static final int REQUEST_CHECK_DEVICE_STATUS = 1002;

    public static final int INTERVAL_HALF_HOUR = 30 * 60 * 1000;

    @SuppressLint("WrongConstant")
    public static void cancelAlarm(Context context, String type) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        intent.setAction(ACTION_ALARM_MANAGER);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(type), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    // alarmTimes is read as HHMM
    public static Calendar getAlarmTime(int alarmTimes) {
        // Example: 2130 becomes 21:30:00 today, or tomorrow if that time has already passed.
        // Milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarmTimes / 100);
        calendar.set(Calendar.MINUTE, alarmTimes % 100);
        calendar.set(Calendar.SECOND, 0);

        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }

    /**
     * A null type throws NullPointerException, because equals is called on it.
     */
    public static int getRequestCode(String type) {
        if (type.equals(ACTION_REPEAT_SERVICE)) {
            return REQUEST_REPEAT_SERVICE;
        } else if (type.equals(ACTION_CHECK_DEVICE_STATUS)) {
            return REQUEST_CHECK_DEVICE_STATUS;
        }
        return REQUEST_DEFAULT;
    }

    public static void scheduleAlarm(Context context, String type, int delayMillis) {
        Calendar calendar = getAlarmTime(delayMillis);
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        intent.setAction(ACTION_ALARM_MANAGER);
        // The extra keyed by the type name lets the receiver tell which alarm fired.
        intent.putExtra(type, Boolean.TRUE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(type), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any pending alarm of this type before setting the new one.
        alarmManager.cancel(pendingIntent);

        // Fires delayMillis after the current wall-clock time and wakes the device.
        // AlarmManagerCompat picks the idle-allowed exact call where the platform has it and falls
        // back to older calls otherwise.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
    }
}
