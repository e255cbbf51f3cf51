package base.feature.app.core.common.task;

import android.content.Context;
import android.os.AsyncTask;

import app.booster.util.DeviceUtils;

/**
 * Reads the percent of memory in use off the main thread, since the total comes from
 * /proc/meminfo.
 */
public class RefreshTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final Callback callback;

    public RefreshTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The result is boxed for onPostExecute and unboxed again there.
        return DeviceUtils.getMemoryUsagePercent(context);
    }

    @Override
    protected void onPostExecute(Integer percent) {
        // Runs on the main thread, so the callback may update views.
        callback.onResult(percent);
    }

    public interface Callback {
        void onResult(int percent);
    }
}
