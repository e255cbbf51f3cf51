/*
 * Keeps settings, charge statistics and reminder timestamps in one SharedPreferences file through
 * a single shared instance. getInstance creates that instance from the first Context it sees; the
 * constructor opens the file and makes one Editor, and each setter puts one value through it and
 * commits synchronously. Getters return defaults for missing keys: every boolean defaults to true,
 * numbers to 0 except the do-not-disturb bounds, and the charge type to null. Some key strings
 * differ from the method names, so a getter and its setter must keep the same key.
 */
package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * The single instance, built on first use and kept for the life of the process.
     */
    private static SettingsStore instance;
    public static final String PREF_NAME = "app_data";
    /**
     * Static and in memory only, so it starts false in each new process; onChargeFull raises it
     * and nothing here lowers it.
     */
    public static boolean chargeRemindShown;
    /**
     * Made once in the constructor and never replaced, so every setter writes through the same
     * Editor.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * Only the first caller's Context reaches the constructor; later Contexts are ignored.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    private SettingsStore(Context context) {
        // The literal name must stay equal to PREF_NAME, or reads and writes split across two
        // files.
        preferences = context.getSharedPreferences("app_data", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
    }

    public boolean isChargeFullRemind() {
        return preferences.getBoolean("ChargeFullRemind", true);
    }

    public boolean isCoolDownRemind() {
        return preferences.getBoolean("CoolDownRemind", true);
    }

    public boolean isDnd() {
        return preferences.getBoolean("Dnd", true);
    }

    public boolean isLowBatteryRemind() {
        return preferences.getBoolean("LowBatteryRemind", true);
    }

    public boolean isNotifyEnabled() {
        return preferences.getBoolean("notify_enable", true);
    }

    /**
     * Reads key TempUnitF, the one setCelsius writes; default true.
     */
    public boolean isCelsius() {
        return preferences.getBoolean("TempUnitF", true);
    }

    public void setAdsClick(int value) {
        editor.putInt("AdsClick", value);
        editor.commit();
    }

    public void setAdsClickTime(long value) {
        editor.putLong("AdsClickTime", value);
        editor.commit();
    }

    public void setAutoKillApp(boolean enabled) {
        editor.putBoolean("AutoKillApp", enabled);
        editor.commit();
    }

    /**
     * Stored under BatteryLevel as a percent; onChargeStop subtracts it from the current level and
     * then writes 0.
     */
    public void setChargeStartLevel(long value) {
        editor.putLong("BatteryLevel", value);
        editor.commit();
    }

    public void setBoostRemind(boolean enabled) {
        editor.putBoolean("BoostRemind", enabled);
        editor.commit();
    }

    public void setBoostTimeDefault(long value) {
        editor.putLong("BoostTimeDefault", value);
        editor.commit();
    }

    public void setBoosterTime(long value) {
        editor.putLong("BoosterTime", value);
        editor.commit();
    }

    public void setChargeNormal(long value) {
        editor.putLong("ChargeNormal", value);
        editor.commit();
    }

    public void setChargeFullRemind(boolean enabled) {
        editor.putBoolean("ChargeFullRemind", enabled);
        editor.commit();
    }

    public void setChargeOverCount(long value) {
        editor.putLong("ChargeOverCount", value);
        editor.commit();
    }

    public void setChargeQuantity(long value) {
        editor.putLong("ChargeQuantity", value);
        editor.commit();
    }

    public void setTimeCharge(long value) {
        editor.putLong("TimeCharge", value);
        editor.commit();
    }

    public void setChargeType(String type) {
        editor.putString("ChargeType", type);
        editor.commit();
    }

    public void setCleanerTime(long value) {
        editor.putLong("CleanerTime", value);
        editor.commit();
    }

    public void setCoolDownRemind(boolean enabled) {
        editor.putBoolean("CoolDownRemind", enabled);
        editor.commit();
    }

    public void setCoolTime(long value) {
        editor.putLong("CoolTime", value);
        editor.commit();
    }

    public void setCoolerTimeDefault(long value) {
        editor.putLong("CoolerTimeDefault", value);
        editor.commit();
    }

    public void setDnd(boolean enabled) {
        editor.putBoolean("Dnd", enabled);
        editor.commit();
    }

    /**
     * HHMM as isOutsideDndWindow reads it, such as 2230 for 22:30; a start greater than the stop
     * makes a window across midnight.
     */
    public void setDndStart(int value) {
        editor.putInt("DndStartTime", value);
        editor.commit();
    }

    public void setDndStop(int value) {
        editor.putInt("DndStopTime", value);
        editor.commit();
    }

    public void setFullChargeCount(long value) {
        editor.putLong("FullChargeCount", value);
        editor.commit();
    }

    public void setFullChargeTime(long value) {
        editor.putLong("FullChargeTime", value);
        editor.commit();
    }

    public void setLowBatteryRemind(boolean enabled) {
        editor.putBoolean("LowBatteryRemind", enabled);
        editor.commit();
    }

    public void setNotifyEnabled(boolean enabled) {
        editor.putBoolean("notify_enable", enabled);
        editor.commit();
    }

    public void setOptimizeTime(long value) {
        editor.putLong("OptimizeTime", value);
        editor.commit();
    }

    public void setOptimizeTimeDefault(long value) {
        editor.putLong("OptimizeTimeDefault", value);
        editor.commit();
    }

    public void setScreenOnLevel(int value) {
        editor.putInt("ScreenOnLevel", value);
        editor.commit();
    }

    /**
     * A charge start time of 0 means no charging session is in progress; DeviceUtils checks this
     * before computing a duration.
     */
    public void setChargeStartTime(long value) {
        editor.putLong("SubTimeIn", value);
        editor.commit();
    }

    public void setCelsius(boolean enabled) {
        editor.putBoolean("TempUnitF", enabled);
        editor.commit();
    }

    public void setTotalTrash(long value) {
        editor.putLong("TotalTrash", value);
        editor.commit();
    }

    public void setWritePermitted(boolean enabled) {
        editor.putBoolean("WritePer", enabled);
        editor.commit();
    }

    public int getAdsClick() {
        return preferences.getInt("AdsClick", 0);
    }

    public long getAdsClickTime() {
        return preferences.getLong("AdsClickTime", 0);
    }

    public long getChargeStartLevel() {
        return preferences.getLong("BatteryLevel", 0);
    }

    public long getBoostTimeDefault() {
        return preferences.getLong("BoostTimeDefault", 0);
    }

    public long getBoosterTime() {
        return preferences.getLong("BoosterTime", 0);
    }

    /**
     * Counts unplugs below 100 percent; onChargeStop increments it.
     */
    public long getChargeNormal() {
        return preferences.getLong("ChargeNormal", 0);
    }

    /**
     * Counts unplugs at 100 percent more than 30 minutes after the battery became full.
     */
    public long getChargeOverCount() {
        return preferences.getLong("ChargeOverCount", 0);
    }

    public long getChargeQuantity() {
        // Last session's gain in percentage points, as onChargeStop stores it.
        return preferences.getLong("ChargeQuantity", 0);
    }

    public long getTimeCharge() {
        // Length in ms of the last session that had a recorded start.
        return preferences.getLong("TimeCharge", 0);
    }

    /**
     * null until saveChargeStart first stores "USB" or "AC".
     */
    public String getChargeType() {
        return preferences.getString("ChargeType", null);
    }

    public long getCleanerTime() {
        // Read by isReminderDue for both types 3 and 4.
        return preferences.getLong("CleanerTime", 0);
    }

    public long getCoolTime() {
        return preferences.getLong("CoolTime", 0);
    }

    public long getCoolerTimeDefault() {
        return preferences.getLong("CoolerTimeDefault", 0);
    }

    public int getDndStart() {
        // With the default stop of 800, the default window runs from 22:00 to 08:00 across
        // midnight.
        return preferences.getInt("DndStartTime", 2200);
    }

    public int getDndStop() {
        return preferences.getInt("DndStopTime", 800);
    }

    /**
     * Counts unplugs at 100 percent within 30 minutes of full, or with no full or start time
     * recorded.
     */
    public long getFullChargeCount() {
        return preferences.getLong("FullChargeCount", 0);
    }

    /**
     * 0 means the full-charge reminder is armed. onChargeFull replaces it with a timestamp.
     */
    public long getFullChargeTime() {
        return preferences.getLong("FullChargeTime", 0);
    }

    public long getOptimizeTime() {
        return preferences.getLong("OptimizeTime", 0);
    }

    public long getOptimizeTimeDefault() {
        return preferences.getLong("OptimizeTimeDefault", 0);
    }

    public int getScreenOnLevel() {
        return preferences.getInt("ScreenOnLevel", 0);
    }

    public long getChargeStartTime() {
        // Reads SubTimeIn, the key setChargeStartTime writes; saveChargeStart sets it and
        // onChargeStop zeroes it.
        return preferences.getLong("SubTimeIn", 0);
    }

    public long getTotalTrash() {
        return preferences.getLong("TotalTrash", 0);
    }

    public boolean isAutoKillApp() {
        return preferences.getBoolean("AutoKillApp", true);
    }

    public boolean isBoostRemind() {
        return preferences.getBoolean("BoostRemind", true);
    }

    public boolean isWritePermitted() {
        return preferences.getBoolean("WritePer", true);
    }
}
