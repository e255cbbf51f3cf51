/*
 * Estimates battery time left and time to full charge from per-percent durations in milliseconds
 * kept in SharedPreferences. The estimate is refined as the level changes. The singleton
 * constructor seeds defaults, scaled by the rated capacity read through reflection. Each estimate
 * method returns minutes as the stored rate times the percentage, divided by 60000. KEY_LEVEL is
 * shared by all three methods: a rise counts as charging and a drop as draining, so the order of
 * calls affects what is learned.
 */
package app.booster.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class BatteryEstimator {
    public static final String PREFS_NAME = "battery_info-1690947680";
    private static BatteryEstimator instance;
    private static Context appContext;

    public static final String KEY_CHARGE_AC = "charge_ac";
    public static final String KEY_CHARGE_USB = "charge_usb";
    public static final String KEY_CHARGING_AC = "charging_ac";
    public static final String KEY_CHARGING_USB = "charging_usb";

    /**
     * AC is 72,000 ms per percent, so 0 to 100 takes 120 min; USB is 108,000 ms per percent, or
     * 180 min.
     */
    public static final long DEFAULT_CHARGING_AC = 60 * 60 * 20l;
    public static final long DEFAULT_CHARGING_USB = 60 * 60 * 30l;

    /**
     * Learned AC rates must be strictly between 36,000 and 108,000 ms per percent; USB rates
     * between 72,000 and 180,000.
     */
    public static final long MIN_CHARGE_AC = DEFAULT_CHARGING_AC / 2;
    public static final long MAX_CHARGE_AC = 30 * 60 * 60l;

    public static final long MAX_CHARGE_USB = 50 * 60 * 60l;
    public static final long MIN_CHARGE_USB = 20 * 60 * 60l;

    public static final String KEY_CURRENT_TIME_1 = "current_time_1";
    public static final String KEY_CURRENT_TIME_0 = "current_time_0";
    public static final String KEY_TIME_MAIN = "time_main";
    public static final String KEY_LEFT_TIME = "key_left_time";
    /**
     * 864,000 ms per percent gives 1440 min at 100%. It is not final because the constructor
     * rescales it.
     */
    public static long DEFAULT_LEFT_TIME = 60 * 60 * 240l;//头次使用的默认值

    /**
     * Bounds for a learned drain rate: 720,000 to 1,440,000 ms per percent.
     */
    public static final long MAX_LEFT_TIME = 400 * 60 * 60l;
    public static final long MIN_LEFT_TIME = 200 * 60 * 60l;

    public static final String KEY_LEVEL = "key_level";

    private BatteryEstimator(Context context) {
        long M_CHARGING_PERCENT_AC = 24 * Math.round(getBatteryCapacity(context)) / 3;
        // scale the default remaining time by the battery capacity, when it could be read
        long capacity = Math.round(getBatteryCapacity(context));
        // Example: a 4000 mAh capacity gives 864,000 × 4000 / 3200 = 1,080,000. A capacity of 0,
        // returned when reflection fails, keeps the unscaled default.
        if (capacity > 0) {
            DEFAULT_LEFT_TIME = capacity * DEFAULT_LEFT_TIME / 3200;
        }
        // KEY_CURRENT_TIME_0 is part of the test below, so until getRemainingTime has stored it,
        // each new instance writes all three defaults again.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults are written only while a key is missing, so a learned estimate survives.
        if (!sharedPreferences.contains(KEY_LEFT_TIME) ||
                !sharedPreferences.contains(KEY_CURRENT_TIME_0) ||
                !sharedPreferences.contains(KEY_CHARGING_AC) ||
                !sharedPreferences.contains(KEY_CHARGING_USB)) {
            sharedPreferences.edit().putLong(KEY_LEFT_TIME,
                    DEFAULT_LEFT_TIME).apply();
            sharedPreferences.edit().putLong(KEY_CHARGING_AC, DEFAULT_CHARGING_AC).apply();
            sharedPreferences.edit().putLong(KEY_CHARGING_USB, DEFAULT_CHARGING_USB).apply();
        }
    }

    /**
     * Reads the rated capacity in mAh from the hidden PowerProfile class by reflection. If
     * construction fails, the invoke on a null target also fails, and 0 is returned.
     */
    public static double getBatteryCapacity(Context ctx) {
        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * appContext is replaced on every call, but the instance is built only once, with the first
     * context.
     */
    public static BatteryEstimator getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new BatteryEstimator(context);
        }
        return instance;
    }

    /**
     * -1 means no level has been saved yet.
     */
    public int getSavedLevel(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_LEVEL, -1);
    }

    public int getUsbChargeTime(Context context, int level) {
        long resultTime = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: level 40 at 108,000 ms per percent gives 6,480,000 ms, or 108 min.
        long mUsbChargeTime = sharedPreferences.getLong(KEY_CHARGING_USB, DEFAULT_CHARGING_USB) * (100 - level);
        resultTime = (int) (mUsbChargeTime / (60 * 1000));
        // The rate is learned only while the level rises. If KEY_CHARGE_USB is absent, percentTime
        // is about 0, falls outside the bounds, and nothing is stored.
        if (level > getSavedLevel(context)) {
            // KEY_LEVEL is updated on any rise, before the rate is checked.
            sharedPreferences.edit().putInt(KEY_LEVEL, level).apply();
            long percentTime = System.currentTimeMillis() - sharedPreferences.getLong(KEY_CHARGE_USB, System.currentTimeMillis());
            if (percentTime < MAX_CHARGE_USB && percentTime > MIN_CHARGE_USB) {
                sharedPreferences.edit().putLong(KEY_CHARGING_USB, percentTime).apply();
            }
        }
        return (int) resultTime;
    }

    @SuppressLint({"WrongConstant"})
    public int getRemainingTime(Context context, int level) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        powerManager.isScreenOn();
        // Example: level 50 at the unscaled default gives 43,200,000 ms, or 720 min.
        long mRemainingTime = sharedPreferences.getLong(KEY_LEFT_TIME, DEFAULT_LEFT_TIME) * level;
        long resultTime = mRemainingTime / (60 * 1000);

        // The first call only records the level; nothing is learned.
        if (getSavedLevel(context) == -1) {
            saveLevel(context, level);
        } else if (level < getSavedLevel(context)) {
            sharedPreferences.edit().putInt(KEY_LEVEL, level).apply();
            if (sharedPreferences.getLong(KEY_CURRENT_TIME_0, 0L) != 0L && sharedPreferences.getLong(KEY_CURRENT_TIME_1, 0L) != 0L) {
                long mIncTime = sharedPreferences.getLong(KEY_TIME_MAIN, 0L);
                // Example: stored 864,000, 600,000 ms since the last drop, KEY_TIME_MAIN 600,000
                // and default 864,000 give incTime 2,064,000. Then (864,000 + 2,064,000) / 3 =
                // 976,000, which lies inside the bounds and is stored.
                long incTime = System.currentTimeMillis() - sharedPreferences.getLong(KEY_CURRENT_TIME_1, System.currentTimeMillis()) + mIncTime + DEFAULT_LEFT_TIME;
                long newLeftTime = (sharedPreferences.getLong(KEY_LEFT_TIME, DEFAULT_LEFT_TIME) + incTime) / 3;

                // A result at or below MIN_LEFT_TIME leaves the stored estimate unchanged; one at
                // or above MAX_LEFT_TIME is stored as MAX_LEFT_TIME.
                if (newLeftTime > MIN_LEFT_TIME) {
                    if (newLeftTime < MAX_LEFT_TIME) {
                        sharedPreferences.edit().putLong(KEY_LEFT_TIME, newLeftTime).apply();
                    } else {
                        sharedPreferences.edit().putLong(KEY_LEFT_TIME, MAX_LEFT_TIME).apply();
                    }
                }

                sharedPreferences.edit().putLong(KEY_TIME_MAIN, mIncTime).apply();
                // Resetting KEY_CURRENT_TIME_1 makes the next interval start from this drop;
                // KEY_TIME_MAIN is written back unchanged.
                sharedPreferences.edit().putLong(KEY_CURRENT_TIME_1, System.currentTimeMillis()).apply();
            } else if (sharedPreferences.getLong(KEY_CURRENT_TIME_0, 0L) != 0L) {
                if (sharedPreferences.getLong(KEY_CURRENT_TIME_1, 0L) == 0L) {
                    sharedPreferences.edit().putLong(KEY_TIME_MAIN, System.currentTimeMillis() - sharedPreferences.getLong(KEY_CURRENT_TIME_0, System.currentTimeMillis())).apply();
                    sharedPreferences.edit().putLong(KEY_CURRENT_TIME_1, System.currentTimeMillis()).apply();
                }
            } else {
                // The first drop after a saved level records when draining started.
                sharedPreferences.edit().putLong(KEY_CURRENT_TIME_0, System.currentTimeMillis()).apply();
            }
        }
        return (int) resultTime;
    }

    public int getAcChargeTime(Context context, int level) {
        long resultTime = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: level 75 at 72,000 ms per percent gives 1,800,000 ms, or 30 min.
        long mAcChargeTime = sharedPreferences.getLong(KEY_CHARGING_AC, DEFAULT_CHARGING_AC) * (100 - level);
        resultTime = (int) (mAcChargeTime / (60 * 1000));
        // The rate is learned only while the level rises. A KEY_CHARGE_AC that is missing gives
        // percentTime of about 0, so nothing is stored.
        if (level > getSavedLevel(context)) {
            sharedPreferences.edit().putInt(KEY_LEVEL, level).apply();
            long percentTime = System.currentTimeMillis() - sharedPreferences.getLong(KEY_CHARGE_AC, System.currentTimeMillis());
            if (percentTime < MAX_CHARGE_AC && percentTime > MIN_CHARGE_AC) {
                sharedPreferences.edit().putLong(KEY_CHARGING_AC, percentTime).apply();
            }
        }
        return (int) resultTime;
    }

    public void saveLevel(Context context, int level) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The write is skipped when the level is unchanged.
        if (level != getSavedLevel(context)) {
            sharedPreferences.edit().putInt(KEY_LEVEL, level).apply();
        }
    }
}
