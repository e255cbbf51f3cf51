/*
 * Settings screen that mirrors boolean preferences from SettingsStore onto switches. Each row
 * click reads the stored value, writes the opposite and sets the matching switch, so the store
 * decides the state and the switch follows it. onCreate calls initViews before refreshSwitches
 * because refreshSwitches uses the fields that initViews assigns. onResume reads the
 * do-not-disturb start and stop times again, so changes made on DoNotDisturbActivity show when the
 * user comes back. Toggling the temperature unit also sends the "update_notification_enable"
 * broadcast.
 */
package com.game.whale.smart.cleaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.MainActivity;
import com.game.whale.smart.cleaner.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView dndTimeText;
    private TextView tempText;

    /**
     * Copies each stored flag to its switch. It needs initViews to have run first, because until
     * then the switch and text fields are null.
     */
    public void refreshSwitches() {
        batteryKillSwitch.setChecked(SettingsStore.getInstance(this).isAutoKillApp());
        notifyFullSwitch.setChecked(SettingsStore.getInstance(this).isChargeFullRemind());
        notifyAlarmSwitch.setChecked(SettingsStore.getInstance(this).isLowBatteryRemind());
        notifyBellSwitch.setChecked(SettingsStore.getInstance(this).isBoostRemind());
        notifyTempSwitch.setChecked(SettingsStore.getInstance(this).isCoolDownRemind());
        // The unit flag sets both the label text and the switch, with Celsius meaning the switch
        // is checked.
        if (SettingsStore.getInstance(this).isCelsius()) {
            tempText.setText(getString(R.string.setting_general_tempC));
            tempSwitch.setChecked(true);
        } else {
            tempText.setText(getString(R.string.setting_general_tempF));
            tempSwitch.setChecked(false);
        }
    }

    private SwitchCompat batteryKillSwitch;
    private SwitchCompat notifyTempSwitch;
    private SwitchCompat notifyAlarmSwitch;
    private SwitchCompat notifyFullSwitch;
    private SwitchCompat notifyBellSwitch;
    private SwitchCompat tempSwitch;

    public void initViews() {
        batteryKillSwitch = findViewById(R.id.setting_battery_kill_switch);
        notifyTempSwitch = findViewById(R.id.setting_notify_temp_switch);
        notifyAlarmSwitch = findViewById(R.id.setting_notify_alarm_switch);
        notifyFullSwitch = findViewById(R.id.setting_notify_full_switch);
        notifyBellSwitch = findViewById(R.id.setting_notify_bell_switch);
        tempSwitch = findViewById(R.id.setting_general_temp_switch);
        tempText = findViewById(R.id.setting_general_temp_text);
        dndTimeText = findViewById(R.id.setting_notify_dnd_time);
        // Listeners are set on the row views, whose ids differ from the switch ids, so tapping a
        // row is what toggles the setting.
        findViewById(R.id.setting_battery_kill).setOnClickListener(this);
        findViewById(R.id.setting_battery_whitelist).setOnClickListener(this);
        findViewById(R.id.setting_notify_dnd).setOnClickListener(this);
        findViewById(R.id.setting_notify_remind).setOnClickListener(this);
        findViewById(R.id.setting_notify_cool).setOnClickListener(this);
        findViewById(R.id.setting_notify_low).setOnClickListener(this);
        findViewById(R.id.setting_notify_full).setOnClickListener(this);
        findViewById(R.id.setting_general_temp).setOnClickListener(this);
        findViewById(R.id.setting_back).setOnClickListener(this);
    }

    // Time is stored as hours * 100 + minutes
    public String formatDndStart(int time) {
        // Hours come from time / 100 and minutes from time % 100, each padded to two digits. For
        // example, 930 gives "09:30" and 1745 gives "17:45".
        return String.format("%02d", time / 100) + ":" + String.format("%02d", time % 100);
    }

    public String formatDndEnd(int time) {
        // Same format as formatDndStart.
        return String.format("%02d", time / 100) + ":" + String.format("%02d", time % 100);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Status and navigation bars get the same color. The true flag is passed to both calls.
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#E8E6F2"), true);
        SystemBarUtils.setNavigationBarColor(this, Color.parseColor("#E8E6F2"), true);
        initViews();
        refreshSwitches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the shown range matches the
        // stored start and stop times.
        dndTimeText.setText(formatDndStart(SettingsStore.getInstance(this).getDndStart())
                + " - " + formatDndEnd(SettingsStore.getInstance(this).getDndStop()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back: {
                finish();
                break;
            }
            case R.id.setting_battery_kill: {
                // Same toggle pattern as the other rows below: invert the stored flag and set the
                // switch to the new value.
                if (SettingsStore.getInstance(this).isAutoKillApp()) {
                    batteryKillSwitch.setChecked(false);
                    SettingsStore.getInstance(this).setAutoKillApp(false);
                } else {
                    batteryKillSwitch.setChecked(true);
                    SettingsStore.getInstance(this).setAutoKillApp(true);
                }
                break;
            }
            case R.id.setting_battery_whitelist: {
                startActivity(new Intent(this, WhitelistActivity.class));
                break;
            }
            case R.id.setting_general_temp: {
                if (SettingsStore.getInstance(this).isCelsius()) {
                    tempText.setText(getString(R.string.setting_general_tempF));
                    tempSwitch.setChecked(false);
                    SettingsStore.getInstance(this).setCelsius(false);
                } else {
                    tempText.setText(getString(R.string.setting_general_tempC));
                    tempSwitch.setChecked(true);
                    SettingsStore.getInstance(this).setCelsius(true);
                }
                // After the unit changes, a broadcast with action "update_notification_enable" is
                // sent so that any registered receiver can react.
                Intent intent = new Intent();
                intent.setAction("update_notification_enable");
                sendBroadcast(intent);
                break;
            }
            case R.id.setting_notify_full: {
                if (SettingsStore.getInstance(this).isChargeFullRemind()) {
                    SettingsStore.getInstance(this).setChargeFullRemind(false);
                    notifyFullSwitch.setChecked(false);
                } else {
                    SettingsStore.getInstance(this).setChargeFullRemind(true);
                    notifyFullSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_low: {
                if (SettingsStore.getInstance(this).isLowBatteryRemind()) {
                    SettingsStore.getInstance(this).setLowBatteryRemind(false);
                    notifyAlarmSwitch.setChecked(false);
                } else {
                    SettingsStore.getInstance(this).setLowBatteryRemind(true);
                    notifyAlarmSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_dnd: {
                startActivity(new Intent(this, DoNotDisturbActivity.class));
                break;
            }
            case R.id.setting_notify_remind: {
                if (SettingsStore.getInstance(this).isBoostRemind()) {
                    SettingsStore.getInstance(this).setBoostRemind(false);
                    notifyBellSwitch.setChecked(false);
                } else {
                    SettingsStore.getInstance(this).setBoostRemind(true);
                    notifyBellSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_cool: {
                if (SettingsStore.getInstance(this).isCoolDownRemind()) {
                    SettingsStore.getInstance(this).setCoolDownRemind(false);
                    notifyTempSwitch.setChecked(false);
                } else {
                    SettingsStore.getInstance(this).setCoolDownRemind(true);
                    notifyTempSwitch.setChecked(true);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 230 with RESULT_OK restarts MainActivity. finish() does not stop this
        // method, so the startActivity call after it still runs.
        if (requestCode == 230 && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(SettingActivity.this, MainActivity.class));
        }
    }
}
