package app.booster.main.base.core.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import app.booster.util.DeviceUtils;

import com.game.whale.smart.cleaner.view.ProgressBarView;

/**
 * Counts the battery ring and its percent text up from 0 to the current level, one percent per
 * step, then reports onFinish. A cancelled run stops at its next step and does not report.
 */
public class RingTask extends AsyncTask<Void, Integer, Void> {
    private static final long STEP_MS = 10;

    private final Context context;
    private final TextView percentText;
    private final ProgressBarView progressView;
    private final RingCallback callback;

    public interface RingCallback {
        void onFinish();
    }

    public RingTask(Context context, TextView percentText, ProgressBarView progressView, RingCallback callback) {
        this.context = context;
        this.percentText = percentText;
        this.progressView = progressView;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Read on the worker thread, once per run; the ring stops at this value.
        int level = DeviceUtils.getBatteryLevelPercent(context);
        // Inclusive bound: level 80 publishes 0 through 80, 81 steps, about 0.8 seconds at 10 ms
        // each.
        for (int i = 0; i <= level && !isCancelled(); i++) {
            publishProgress(i);
            try {
                // publishProgress only queues the update, so without this pause the ring would
                // jump straight to the level.
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                // cancel(true) interrupts the sleep.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each update carries exactly one step, so values[0] is the whole payload.
        progressView.setProgress(values[0]);
        percentText.setText(values[0] + "%");
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onFinish();
    }
}
