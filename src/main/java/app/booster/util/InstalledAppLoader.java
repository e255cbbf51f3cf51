/*
 * Loads installed apps on a low-priority background thread, keeps only those with a launcher
 * intent, stores them in apps and hands them to a listener. The listener runs on that worker
 * thread, not the main thread, so UI work must be posted back.
 */
package app.booster.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppLoader {

    /**
     * The list stays empty until a load finishes, then it is replaced by a new list.
     */
    public List<ApplicationInfo> apps;

    public InstalledAppLoader() {
        apps = new ArrayList<>();
    }

    /**
     * Keeps the input order. A package whose lookup throws is logged and left out.
     */
    public List<ApplicationInfo> getLaunchableApps(Context context, List<ApplicationInfo> applicationInfos) {
        List<ApplicationInfo> installedApp = new ArrayList<>();
        for (ApplicationInfo info : applicationInfos) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
                if (null != intent) {
                    installedApp.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installedApp;

    }

    /**
     * Each call starts its own thread; whichever load finishes last sets apps.
     */
    public void loadInstalledApps(final Context context, final AppListListener listener) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager manager = context.getPackageManager();
                List<ApplicationInfo> appInfos = manager.getInstalledApplications(PackageManager.GET_META_DATA);
                apps = getLaunchableApps(context, appInfos);
                if (listener != null)
                    listener.onAppsLoaded(apps);
            }
        });
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }

    public interface AppListListener {
        void onAppsLoaded(List<ApplicationInfo> apps);
    }

}
