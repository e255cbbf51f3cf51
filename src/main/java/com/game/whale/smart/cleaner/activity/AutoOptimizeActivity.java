package com.game.whale.smart.cleaner.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.boost.MemoryBoostTask;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.model.TaskBean;

/**
 * Optimizes battery use in one go: stops background apps, puts the screen brightness on automatic
 * (the reason this screen needs the write-settings permission) and records the optimize time, so
 * the battery page stops reporting issues until the reminder is due again.
 */
public class AutoOptimizeActivity extends BaseActivity {
    private int stoppedApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_optimize);
        // false keeps the navigation bar as it is; true asks for dark status icons.
        SystemBarUtils.setStatusBar(this, (LinearLayout) findViewById(R.id.status_layout), false, true);
        findViewById(R.id.optimize_back).setOnClickListener(v -> finish());

        // Without the permission putInt throws a SecurityException, so this step is skipped
        // instead.
        if (DeviceUtils.canWriteSettings(this)) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        long now = System.currentTimeMillis();
        SettingsStore.getInstance(this).setOptimizeTime(now);
        // The same instant goes to both optimize fields.
        SettingsStore.getInstance(this).setOptimizeTimeDefault(now);

        // The task publishes one item per app it stopped.
        new MemoryBoostTask(this, this::showDone) {
            @Override
            public void onProgressUpdate(TaskBean... items) {
                // One update may carry several items, so the count adds the array length, not 1.
                stoppedApps += items.length;
            }
        }.execute();
    }

    private void showDone() {
        ((TextView) findViewById(R.id.optimize_status)).setText(getString(R.string.optimize_done, stoppedApps));
        findViewById(R.id.optimize_done).setVisibility(View.VISIBLE);
    }
}
