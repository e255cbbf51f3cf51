/*
 * onCreate paints both bars in the screen's light tint, shows the stored start and end, and wires
 * the switch and the two time rows. Each change is written straight to SettingsStore, and
 * showTimes reads the store again so the labels show what was saved. The activity keeps no state
 * beyond the two label views.
 */
package com.game.whale.smart.cleaner.activity;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.R;

/**
 * Turns the do-not-disturb window on or off and picks its start and end. Times are stored as
 * HHMM (22:30 is 2230), the form DeviceUtils.isOutsideDndWindow compares.
 */
public class DoNotDisturbActivity extends BaseActivity {
    private TextView startText;
    private TextView stopText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_not_disturb);
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#E8E6F2"), true);
        SystemBarUtils.setNavigationBarColor(this, Color.parseColor("#E8E6F2"), true);
        final SettingsStore settings = SettingsStore.getInstance(this);
        startText = findViewById(R.id.dnd_start_time);
        stopText = findViewById(R.id.dnd_stop_time);
        showTimes();

        // The row toggles the switch; the switch (tapped itself or through the row) stores.
        final SwitchCompat dndSwitch = findViewById(R.id.dnd_switch);
        dndSwitch.setChecked(settings.isDnd());
        // setChecked runs before the listener is attached, so loading the stored value does not
        // write it back.
        dndSwitch.setOnCheckedChangeListener((button, checked) -> settings.setDnd(checked));
        findViewById(R.id.dnd_enable).setOnClickListener(v -> dndSwitch.toggle());

        findViewById(R.id.dnd_start).setOnClickListener(v -> pickTime(settings.getDndStart(), true));
        findViewById(R.id.dnd_stop).setOnClickListener(v -> pickTime(settings.getDndStop(), false));
        findViewById(R.id.dnd_back).setOnClickListener(v -> finish());
    }

    /**
     * time is the stored HHMM value, split into the dialog's first hour and minute: 2230 opens at
     * 22 and 30. The true argument picks a 24-hour dialog.
     */
    private void pickTime(int time, final boolean start) {
        new TimePickerDialog(this, (picker, hour, minute) -> {
            if (start) {
                // The pick is packed as HHMM: 7:05 becomes 7*100+5 = 705.
                SettingsStore.getInstance(this).setDndStart(hour * 100 + minute);
            } else {
                SettingsStore.getInstance(this).setDndStop(hour * 100 + minute);
            }
            showTimes();
        }, time / 100, time % 100, true).show();
    }

    private void showTimes() {
        startText.setText(format(SettingsStore.getInstance(this).getDndStart()));
        stopText.setText(format(SettingsStore.getInstance(this).getDndStop()));
    }

    private static String format(int time) {
        // Both parts are padded to two digits, so 705 shows as 07:05.
        return String.format("%02d:%02d", time / 100, time % 100);
    }
}
