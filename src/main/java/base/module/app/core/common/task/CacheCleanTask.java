package base.module.app.core.common.task;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;

/**
 * Frees app caches. Asking for more free space than exists makes the system clear every app's
 * cache; that call is hidden and, from Android 6, needs a system permission, so when it fails
 * only this app's own caches are cleared.
 */
public class CacheCleanTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final OnCleanListener listener;

    public CacheCleanTask(Context context, OnCleanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        try {
            // Reflection wraps a failure in an exception, which the catch takes. The null observer
            // means no completion callback, so true only says the call returned.
            pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(pm, Long.MAX_VALUE, null);
            return true;
        } catch (Exception e) {
            // Non-short-circuit, so both dirs are cleared.
            return deleteContents(context.getCacheDir()) & deleteContents(context.getExternalCacheDir());
        }
    }

    // Deletes everything inside dir, keeping dir; true when all of it went. No dir (no external
    // storage) has nothing to delete.
    private static boolean deleteContents(File dir) {
        // listFiles gives null for a missing or unreadable directory, which counts as nothing to
        // delete.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // Emptied first, because File.delete removes only empty directories.
                deleted &= deleteContents(file);
            }
            // &= keeps going after a failure, so one stuck file does not stop the rest from being
            // deleted.
            deleted &= file.delete();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onCleanFinished(success);
    }

    public interface OnCleanListener {
        void onCleanFinished(boolean success);
    }
}
