package app.booster.main.base.core.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.booster.util.DeviceUtils;

/**
 * Counts the apps that drain the battery: the ones MemoryBoostTask would stop (third-party apps
 * with services, not this app and not whitelisted).
 */
public class ScanTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final ScanCallback callback;

    public ScanTask(Context context, ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int count = 0;
        // GET_SERVICES fills info.services; without it the array is null and no app would be
        // counted.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            // Same substring self check as MemoryBoostTask.
            if (info.services != null && info.services.length > 0
                    && !info.packageName.contains(context.getPackageName())
                    && DeviceUtils.isThirdPartyApp(info.applicationInfo)
                    && !DeviceUtils.isWhitelisted(context, info.packageName)) {
                count++;
            }
        }
        // Never null, so the unboxing in onPostExecute cannot throw.
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        // Runs on the main thread; a count of 0 is reported too.
        callback.onResult(count);
    }

    public interface ScanCallback {
        void onResult(int count);
    }
}
