/*
 * Reads device state (battery from the sticky BATTERY_CHANGED broadcast, memory from /proc/meminfo
 * and ActivityManager, CPU temperature from the first thermal zone) and formats sizes and
 * durations into TextViews or strings. Charge sessions run through SettingsStore in a fixed order:
 * saveChargeStart records type, level and time and rearms the full-charge reminder, onChargeFull
 * stamps the full time once and may notify, and onChargeStop classifies the session, stores its
 * gain and length, then clears the start values. isReminderDue and updateFeature share the same
 * stored timestamps, one reading a cool-down and the other restarting it. Every method is static
 * and keeps no state of its own.
 */
package app.booster.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.booster.notification.ReminderNotifier;

import com.game.cleaner.booster.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * A failure while looking up or playing the default notification sound is caught and printed,
     * never thrown to the caller.
     */
    public static void playDefaultRingtone(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches truncate: 59999 ms shows 59 seconds and 125000 ms shows 2 minutes. The seconds
     * and minutes strings must each take one integer placeholder.
     */
    public static void showDuration(Context context, TextView tvDuration, int millis) {
        if (millis < 60000) {
            int seconds = millis / 1000;
            tvDuration.setText(String.format(context.getString(R.string.seconds), seconds));
            return;
        }
        int minutes = millis / 60000;
        tvDuration.setText(String.format(context.getString(R.string.minutes), minutes));
    }

    /**
     * The unit index is the floor of log base 1024 of bytes, so 1536 gives index 1 and shows 1.5
     * with KB; zero or negative input shows 0 with MB rather than B.
     */
    public static void showSize(long bytes, TextView tvSize, TextView tvUnitSize) {
        if (bytes <= 0) {
            tvSize.setText(String.valueOf(0));
            tvUnitSize.setText("MB");
            return;
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024.0d));
        tvSize.setText(new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0d, unitIndex)));
        tvUnitSize.setText(units[unitIndex]);
    }

    /**
     * Resetting FullChargeTime to 0 lets onChargeFull fire its reminder again in this session.
     */
    public static void saveChargeStart(Context context) {
        SettingsStore.getInstance(context).setChargeType(getChargeType(context));
        // onChargeStop subtracts this start level from the level at unplug to get the charge
        // gained.
        SettingsStore.getInstance(context).setChargeStartLevel(getBatteryLevelPercent(context));
        SettingsStore.getInstance(context).setChargeStartTime(System.currentTimeMillis());
        SettingsStore.getInstance(context).setFullChargeTime(0);
    }

    @SuppressLint("WrongConstant")
    public static void onChargeStop(Context context) {
        // Only an unplug at exactly 100 percent is sorted into full or over-charge; any lower
        // level counts as a normal charge.
        if (getBatteryLevelPercent(context) == 100) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(6);
            // 1800000 ms is 30 minutes, timed from FullChargeTime, when the battery became full.
            // Unplugging within that, or with no start or full time recorded, counts as a full
            // charge; staying on the charger longer counts as an over-charge.
            if (SettingsStore.getInstance(context).getFullChargeTime() == 0 || System.currentTimeMillis() - SettingsStore.getInstance(context).getFullChargeTime() <= 1800000 || SettingsStore.getInstance(context).getChargeStartTime() == 0) {
                SettingsStore.getInstance(context).setFullChargeCount(SettingsStore.getInstance(context).getFullChargeCount() + 1);
            } else {
                SettingsStore.getInstance(context).setChargeOverCount(SettingsStore.getInstance(context).getChargeOverCount() + 1);
            }
        } else {
            SettingsStore.getInstance(context).setChargeNormal(SettingsStore.getInstance(context).getChargeNormal() + 1);
        }
        // If no start level was saved (start level 0), this stores the whole current percent. It
        // is negative if the level fell.
        SettingsStore.getInstance(context).setChargeQuantity(getBatteryLevelPercent(context) - SettingsStore.getInstance(context).getChargeStartLevel());
        // The duration is written only when a start time exists, so an unplug with no recorded
        // start leaves the previous TimeCharge in place.
        if (SettingsStore.getInstance(context).getChargeStartTime() != 0) {
            SettingsStore.getInstance(context).setTimeCharge(System.currentTimeMillis() - SettingsStore.getInstance(context).getChargeStartTime());
        }
        // Zeroing both start values marks the session over, so a second unplug without a new
        // saveChargeStart takes the no-start paths above.
        SettingsStore.getInstance(context).setChargeStartLevel(0);
        SettingsStore.getInstance(context).setChargeStartTime(0);
    }

    /**
     * FullChargeTime works as a once-per-session latch: only the first call after saveChargeStart
     * has zeroed it records the time and may remind, and later calls do nothing until the next
     * start. The notification and ringtone need both the ChargeFullRemind switch and a time
     * outside the do-not-disturb window.
     */
    public static void onChargeFull(final Context context) {
        if (SettingsStore.getInstance(context).getFullChargeTime() == 0) {
            SettingsStore.getInstance(context).setFullChargeTime(System.currentTimeMillis());
            boolean isOutSideDnd = isOutsideDndWindow(context);
            boolean isChargeFullRemind = SettingsStore.getInstance(context).isChargeFullRemind();
            // The static flag is raised on the first full event whether or not the reminder is
            // then shown, and it is not persisted.
            if (!SettingsStore.chargeRemindShown) {
                SettingsStore.chargeRemindShown = true;
            }
            if (isOutSideDnd && isChargeFullRemind) {
                ReminderNotifier.showChargeFullNotification(context);
                playDefaultRingtone(context);
            }
        }
    }

    /**
     * Adds 0.5 so that truncating the result to int rounds to nearest: 10.5 dp at density 1.5 is
     * 15.75, returned as 16.25, which truncates to 16.
     */
    public static float dpToPx(Resources resources, float dp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (dp * displayMetrics.density) + 0.5f;
    }

    /**
     * Loads the whole list from WhitelistStore on every call and compares with equals; a list
     * never saved gives false, and a null entry never matches.
     */
    public static boolean isWhitelisted(Context context, String entry) {
        ArrayList<String> whitelist = new WhitelistStore().getWhitelist(context);
        if (whitelist != null) {
            Iterator<String> it = whitelist.iterator();
            while (it.hasNext()) {
                if (it.next().equals(entry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, and adds no rounding
     * offset, unlike dpToPx.
     */
    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns false only when the current time is inside the window and the Dnd switch is on; the
     * window start is inclusive and the stop exclusive.
     */
    public static boolean isOutsideDndWindow(Context context) {
        SettingsStore settings = SettingsStore.getInstance(context);
        Calendar calendar = Calendar.getInstance();

        int start = settings.getDndStart();
        int stop = settings.getDndStop();
        // Times are encoded as HHMM; shifting by 2400 handles windows that span midnight
        int time = (calendar.get(Calendar.HOUR_OF_DAY) * 100) + calendar.get(Calendar.MINUTE);
        if (stop < start) {
            stop += 2400;
        }
        // A time before start moves to the next day so early-morning times fall inside a
        // midnight-spanning window: with the defaults 2200 to 800, stop becomes 3200, 07:15
        // becomes 3115 and is inside, while 12:00 becomes 3600 and is outside.
        if (time < start) {
            time += 2400;
        }
        if (time < start || time >= stop) {
            return true;
        }
        // Inside the window the Dnd switch, true by default, alone decides.
        boolean dndEnabled = settings.isDnd();
        if(!dndEnabled)
        {
            return true;
        }

        return false;
    }

    public static boolean isMemoryUsageHigh(Context context) {
        // Strictly above 68, so 68 percent is not high, and an unreadable total (usage 0) never
        // is.
        return DeviceUtils.getMemoryUsagePercent(context) > 68;
    }

    /** The percent of memory in use; 0 when /proc/meminfo cannot be read (getTotalMemory gives -1). */
    public static int getMemoryUsagePercent(Context context) {
        long total = DeviceUtils.getTotalMemory();
        if (total <= 0) {
            return 0;
        }
        // Multiplying by 100 before dividing keeps the integer result from truncating to 0: 3 GB
        // used of 4 GB total gives 75. The two figures come from different sources,
        // ActivityManager and /proc/meminfo.
        return (int) ((total - DeviceUtils.getAvailableMemory(context)) * 100 / total);
    }

    /**
     * Each type is due once its stored timestamp plus a fixed wait in milliseconds lies in the
     * past: type 0 waits 6 hours, 1 waits 5 hours, 2 waits 7 hours, 3 waits 30 minutes, and 4 to 7
     * wait 5 minutes. A timestamp never written reads as 0, so that type is due at once; unknown
     * types are never due.
     */
    public static boolean isReminderDue(Context context, int type) {
        switch (type) {
            case 0:
                return SettingsStore.getInstance(context).getOptimizeTime() + 21600000 < System.currentTimeMillis();
            case 1:
                return SettingsStore.getInstance(context).getBoosterTime() + 18000000 < System.currentTimeMillis();
            case 2:
                return SettingsStore.getInstance(context).getCoolTime() + 25200000 < System.currentTimeMillis();
            case 3:
                return SettingsStore.getInstance(context).getCleanerTime() + 1800000 < System.currentTimeMillis();
            case 4:
                return SettingsStore.getInstance(context).getCleanerTime() + 300000 < System.currentTimeMillis();
            case 5:
                return SettingsStore.getInstance(context).getOptimizeTimeDefault() + 300000 < System.currentTimeMillis();
            case 6:
                return SettingsStore.getInstance(context).getBoostTimeDefault() + 300000 < System.currentTimeMillis();
            case 7:
                return SettingsStore.getInstance(context).getCoolerTimeDefault() + 300000 < System.currentTimeMillis();
            case 8:
                return 180000 < System.currentTimeMillis();
            default:
                return false;
        }
    }

    /**
     * Stamps now into the time isReminderDue reads for the same type, so that reminder waits out
     * its cool-down again. Types without a stored time are ignored.
     */
    public static void updateFeature(Context context, int type) {
        long now = System.currentTimeMillis();
        switch (type) {
            case 0:
                SettingsStore.getInstance(context).setOptimizeTime(now);
                break;
            case 1:
                SettingsStore.getInstance(context).setBoosterTime(now);
                break;
            case 2:
                SettingsStore.getInstance(context).setCoolTime(now);
                break;
            // Types 3 and 4 share CleanerTime, so stamping either restarts both waits, 30 and 5
            // minutes.
            case 3:
            case 4:
                SettingsStore.getInstance(context).setCleanerTime(now);
                break;
            case 5:
                SettingsStore.getInstance(context).setOptimizeTimeDefault(now);
                break;
            case 6:
                SettingsStore.getInstance(context).setBoostTimeDefault(now);
                break;
            case 7:
                SettingsStore.getInstance(context).setCoolerTimeDefault(now);
                break;
            default:
                break;
        }
    }

    public static boolean isCpuHot(Context context) {
        // The raw reading is taken as millidegrees, so 42000 becomes 42.0 and counts as hot at 38
        // or above; a failed read gives 0 and is never hot.
        float temp = readCpuTemperature() / 1000f;
        return temp >= 38f;
    }

    /**
     * Reports whether this app may change system settings; openWriteSettings opens the screen
     * where the user grants it.
     */
    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * True when storage read and write are both granted. Otherwise both are requested with
     * requestCode, answered in the activity's onRequestPermissionsResult, and false is returned.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * 1536 gives "1.5KB", and 5000000 gives "4.8MB". Zero or negative input gives "0B".
     */
    public static String formatSize(long bytes) {
        String[] units;
        if (bytes <= 0)
        {
            return "0B";
        }
        else
        {
            units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // Same unit choice as showSize; below 1024 the index is 0 and the pattern adds
            // grouping, so 1023 gives "1,023B".
            int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024.0d));
            return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0d, unitIndex)) + units[unitIndex];
        }

    }

    /**
     * When no ActivityManager is returned, the MemoryInfo is never filled and its unset availMem
     * is returned.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.availMem;
    }

    public static int getBatteryLevelPercent(Context context) {
        try {
            // Registering a null receiver only returns the last sticky battery broadcast; nothing
            // stays registered.
            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            int level = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            if (!(level == -1 || scale == -1)) {
                // Truncates: level 45 of scale 50 gives 90, and 199 of 200 gives 99.
                return (int) ((((float) level) / ((float) scale)) * 100.0f);
            }
        } catch (Exception e) {
        }
        // Missing extras or any exception give 50, so a failed read looks like a half-full
        // battery, and onChargeStop then counts a normal charge.
        return 50;
    }

    public static String getChargeType(Context context) {
        // Only a USB plug reports USB; AC, wireless and unplugged (-1) all report AC.
        return (context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("plugged", -1) == BatteryManager.BATTERY_PLUGGED_USB) ? "USB" : "AC";
    }

    /**
     * Runs cat on the first thermal zone and parses its first output line as a float, returned
     * unscaled; isCpuHot divides it by 1000. Any failure, including no output, returns 0.
     */
    public static float readCpuTemperature() {
        float defaultTemp = 0.0f;
        try {
            Process process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            Log.i("cpu Temp", line + "\t");
            return Float.parseFloat(line);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultTemp;
        }
    }

    /**
     * The raw temperature extra in tenths of a degree Celsius, so 315 means 31.5; -1 when absent.
     */
    public static int getBatteryTemperature(Context context) {
        return context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("temperature", -1);
    }

    /**
     * Returns 0 inclusive up to bound exclusive; a bound of zero or less makes Random throw
     * IllegalArgumentException.
     */
    public static int randomInt(int bound) {
        return new Random().nextInt(bound);
    }

    /**
     * Converts the last digit run on the first line of /proc/meminfo from kB to bytes: "MemTotal:
     * 3809352 kB" gives 3900776448. An IOException yields 0, where getTotalMemory yields -1.
     */
    public static long readLastMemInfoBytes() {
        String value = "";
        new DecimalFormat("#.##");
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/meminfo", "r");
            String line = randomAccessFile.readLine();
            // Keeps the last number found on the first line (kB)
            Matcher matcher = Pattern.compile("(\\d+)").matcher(line);
            while (matcher.find()) {
                value = matcher.group(1);
            }
            randomAccessFile.close();
            // The 1024L operand makes the product long, so totals above 2 GB do not overflow int.
            return Integer.parseInt(value) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes the second whitespace-separated field of the first line as kB, so "MemTotal: 3809352
     * kB" gives 3900776448 here too; -1 on I/O failure, which getMemoryUsagePercent maps to usage
     * 0.
     */
    public static long getTotalMemory() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String firstLine = bufferedReader.readLine();
            String[] fields = firstLine.split("\\s+");
            for (String field : fields) {
                Log.i(firstLine, field + "\t");
            }
            long totalBytes = Integer.parseInt(fields[1]) * 1024L;
            bufferedReader.close();
            return totalBytes;
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean isBatteryFull(Context context) {
        // Only the FULL status counts; a missing status reads as -1 and gives false.
        return context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isCharging(Context context) {
        int status = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("status", -1);
        // FULL counts as charging, so a battery held at 100 percent on the charger still reports
        // true.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isNumeric(String text) {
        // Only ASCII digits match, so signs, spaces, decimal points and other scripts' digits give
        // false.
        if (Pattern.compile("[0-9]*").matcher(text).matches()) {
            return true;
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    @SuppressLint("WrongConstant")
    public static boolean isServiceRunning(Class<?> cls, Context context) {
        // Compares fully qualified class names with the services ActivityManager reports; newer
        // Android versions report only the caller's own services.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPluggedIn(Context context) {
        // Unlike getChargeType, wireless counts here; any other value, including -1 for a missing
        // extra, gives false.
        int plugged = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("plugged", -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    // Neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set
    public static boolean isThirdPartyApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    public static void openWriteSettings(Context context) {
        // Opens this package's write-settings screen; if no activity handles the intent the
        // exception is swallowed and nothing opens.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
