/*
 * Frees memory by asking the system to kill the background processes of other user-installed apps,
 * and reports how much was freed. doInBackground stores total and used memory, then walks either
 * the running services (below Android O) or the installed packages that declare services. Each
 * package that passes the filters is killed and published as a TaskBean. onPostExecute runs on the
 * main thread after that, measures memory again and compares it with the stored usedMemory. If
 * usage fell, it shows a toast, and in every case it then calls the optional Callback.
 */
package app.boost;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import app.booster.util.DeviceUtils;

import com.game.cleaner.booster.R;
import com.game.whale.smart.cleaner.model.TaskBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The generic types say there is no input, each progress item is one killed app, and the result is
 * a list. doInBackground returns null on every path, so onPostExecute always receives null.
 */
public class MemoryBoostTask extends AsyncTask<Void, TaskBean, ArrayList<TaskBean>> {
    private final Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    private long totalMemory;
    /**
     * Used bytes captured in doInBackground before any process is killed. onPostExecute reads this
     * value on the main thread as the "before" figure.
     */
    private long usedMemory;
    private Callback callback;

    public interface Callback {
        void onBoostFinished();
    }

    @SuppressLint({"WrongConstant"})
    public MemoryBoostTask(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The callback runs on the main thread after the toast, so the caller can show its own result.
     */
    public MemoryBoostTask(Context context, Callback callback) {
        this(context);
        this.callback = callback;
    }

    /**
     * Returns availMem as filled in by the system. If activityManager is null it returns the
     * default value of a fresh MemoryInfo. The context parameter is not read.
     */
    private long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public ArrayList<TaskBean> doInBackground(Void... voids) {

        long total = DeviceUtils.readLastMemInfoBytes();
        totalMemory = total;
        long available = getAvailableMemory(context);
        // Used memory is total minus available. For example, 4 GB total with 1.5 GB available
        // gives 2.5 GB used.
        usedMemory = (total - available);
        activityManager.getRunningAppProcesses();
        // From Android O on, getRunningServices reports only this app's own services, so the else
        // branch scans installed packages instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Iterator<ActivityManager.RunningServiceInfo> serviceIterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
            while (serviceIterator.hasNext()) {
                ActivityManager.RunningServiceInfo serviceInfo = serviceIterator.next();
                try {
                    // A null packageManager ends the whole scan at once, and the task returns
                    // null.
                    if (packageManager == null) return null;
                    PackageInfo packageInfo = packageManager.getPackageInfo(serviceInfo.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                        // The contains test is a substring match, so any package whose name
                        // includes this app's package name is skipped too. System apps (per
                        // DeviceUtils.isThirdPartyApp) and whitelisted packages are also skipped.
                        if ((appInfo != null) && (!packageInfo.packageName.contains(context.getPackageName())) && (DeviceUtils.isThirdPartyApp(appInfo)) && (!DeviceUtils.isWhitelisted(context, packageInfo.packageName))) {
                            TaskBean taskBean = new TaskBean(context, appInfo);
                            // killBackgroundProcesses affects only processes the system considers
                            // background, and it needs the KILL_BACKGROUND_PROCESSES permission. A
                            // package that runs several services appears once per service, so it
                            // can be killed and published more than once.
                            activityManager.killBackgroundProcesses(taskBean.getAppItem().packageName);
                            publishProgress(taskBean);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            // the flags include GET_SERVICES, so info.services gets filled in
            List<PackageInfo> installedList = context.getPackageManager().getInstalledPackages(21375);
            for (PackageInfo info : installedList) {
                if (packageManager == null) return null;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.packageName, 0);
                    ServiceInfo[] services = info.services;
                    // Packages that declare no services are skipped before any other test.
                    if (services == null || services.length <= 0) continue;
                    if ((info.packageName.contains(context.getPackageName())) || applicationInfo == null || (!DeviceUtils.isThirdPartyApp(applicationInfo)) || (DeviceUtils.isWhitelisted(context, info.packageName))) {
                        continue;
                    }
                    TaskBean taskBean = new TaskBean(context, applicationInfo);
                    activityManager.killBackgroundProcesses(taskBean.getAppItem().packageName);
                    publishProgress(taskBean);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onPostExecute(ArrayList<TaskBean> result) {
        long total = DeviceUtils.readLastMemInfoBytes();
        totalMemory = total;
        long available = getAvailableMemory(context);
        // Example: 2.5 GB used before and 2.1 GB after gives a toast showing the formatted 400 MB.
        long usedAfterBoost = (total - available);
        // Usage can rise between the two readings; the toast shows only when memory was freed.
        if (usedAfterBoost > 0 && usedMemory > usedAfterBoost) {
            // shows how much memory was freed since doInBackground
            Toast.makeText(context,  context.getString(R.string.phone_boosted) + " " + DeviceUtils.formatSize(usedMemory - usedAfterBoost), Toast.LENGTH_LONG).show();
        }
        // The callback runs whether or not the toast was shown.
        if (callback != null) {
            callback.onBoostFinished();
        }
    }

    /**
     * Each published TaskBean arrives here on the main thread; this override only hands it to the
     * superclass.
     */
    @Override
    public void onProgressUpdate(TaskBean... taskItems) {
        super.onProgressUpdate(taskItems);
    }

    @Override
    public void onPreExecute() {

    }
}
