package com.game.whale.smart.cleaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import app.feature.common.shared.core.util.AppPreferences;
import app.feature.common.shared.core.util.StatusBarUtils;

import com.game.whale.smart.cleaner.MainActivity;
import com.game.whale.smart.cleaner.R;

/**
 * A settings screen where each row toggles a stored preference and its switch. Stored values are
 * the source of truth for the switch states.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView dndTimeText;
    private TextView tempText;

    /**
     * This syncs every switch and the temperature label from the stored preferences. It must run
     * after initViews has assigned the views.
     */
    public void refreshSwitches() {
        batteryKillSwitch.setChecked(AppPreferences.getInstance(this).isBatteryKillEnabled());
        notifyFullSwitch.setChecked(AppPreferences.getInstance(this).isFullNotifyEnabled());
        notifyAlarmSwitch.setChecked(AppPreferences.getInstance(this).isLowNotifyEnabled());
        notifyBellSwitch.setChecked(AppPreferences.getInstance(this).isRemindNotifyEnabled());
        notifyTempSwitch.setChecked(AppPreferences.getInstance(this).isCoolNotifyEnabled());
        if (AppPreferences.getInstance(this).isCelsius()) {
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
        return String.format("%02d", Integer.valueOf(time / 100)) + ":" + String.format("%02d", Integer.valueOf(time % 100));
    }

    public String formatDndEnd(int time) {
        return String.format("%02d", Integer.valueOf(time / 100)) + ":" + String.format("%02d", Integer.valueOf(time % 100));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#E8E6F2"), true);
        StatusBarUtils.setNavigationBarColor(this, Color.parseColor("#E8E6F2"), true);
        initViews();
        refreshSwitches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is refreshed on every resume so a range changed in DoNotDisturbActivity shows when
        // the user returns. It is shown as "start - end".
        dndTimeText.setText(formatDndEnd(AppPreferences.getInstance(this).getDndStartTime())
                + " - " + formatDndStart(AppPreferences.getInstance(this).getDndEndTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back: {
                finish();
                break;
            }
            case R.id.setting_battery_kill: {
                // Each toggle flips the stored value and mirrors it on the switch, keeping the two
                // in step whatever state the switch had before.
                if (AppPreferences.getInstance(this).isBatteryKillEnabled()) {
                    batteryKillSwitch.setChecked(false);
                    AppPreferences.getInstance(this).setBatteryKillEnabled(false);
                } else {
                    batteryKillSwitch.setChecked(true);
                    AppPreferences.getInstance(this).setBatteryKillEnabled(true);
                }
                break;
            }
            case R.id.setting_battery_whitelist: {
                startActivity(new Intent(this, WhitelistActivity.class));
                break;
            }
            case R.id.setting_general_temp: {
                if (AppPreferences.getInstance(this).isCelsius()) {
                    tempText.setText(getString(R.string.setting_general_tempF));
                    tempSwitch.setChecked(false);
                    AppPreferences.getInstance(this).setCelsius(false);
                } else {
                    tempText.setText(getString(R.string.setting_general_tempC));
                    tempSwitch.setChecked(true);
                    AppPreferences.getInstance(this).setCelsius(true);
                }
                // Listeners for this action are told that the unit changed, so text that shows
                // temperatures can be redrawn.
                Intent intent = new Intent();
                intent.setAction("update_notification_enable");
                sendBroadcast(intent);
                break;
            }
            case R.id.setting_notify_full: {
                if (AppPreferences.getInstance(this).isFullNotifyEnabled()) {
                    AppPreferences.getInstance(this).setFullNotifyEnabled(false);
                    notifyFullSwitch.setChecked(false);
                } else {
                    AppPreferences.getInstance(this).setFullNotifyEnabled(true);
                    notifyFullSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_low: {
                if (AppPreferences.getInstance(this).isLowNotifyEnabled()) {
                    AppPreferences.getInstance(this).setLowNotifyEnabled(false);
                    notifyAlarmSwitch.setChecked(false);
                } else {
                    AppPreferences.getInstance(this).setLowNotifyEnabled(true);
                    notifyAlarmSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_dnd: {
                startActivity(new Intent(this, DoNotDisturbActivity.class));
                break;
            }
            case R.id.setting_notify_remind: {
                if (AppPreferences.getInstance(this).isRemindNotifyEnabled()) {
                    AppPreferences.getInstance(this).setRemindNotifyEnabled(false);
                    notifyBellSwitch.setChecked(false);
                } else {
                    AppPreferences.getInstance(this).setRemindNotifyEnabled(true);
                    notifyBellSwitch.setChecked(true);
                }
                break;
            }
            case R.id.setting_notify_cool: {
                if (AppPreferences.getInstance(this).isCoolNotifyEnabled()) {
                    AppPreferences.getInstance(this).setCoolNotifyEnabled(false);
                    notifyTempSwitch.setChecked(false);
                } else {
                    AppPreferences.getInstance(this).setCoolNotifyEnabled(true);
                    notifyTempSwitch.setChecked(true);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 230 with RESULT_OK closes settings and starts MainActivity again.
        if (requestCode == 230 && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(SettingActivity.this, MainActivity.class));
        }
    }
}
