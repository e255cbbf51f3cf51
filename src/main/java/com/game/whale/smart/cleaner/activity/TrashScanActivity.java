/*
 * Scans shared storage and installed apps for removable data in four steps that run one after
 * another, shows the findings as checkable groups in an expandable list, and deletes what the user
 * leaves checked. Storage permissions are confirmed first, and only then are the views bound and
 * the APK scan started. When each background task completes on the main thread, it adds a group to
 * the shared groups list and starts the next scan: APK files, then app caches, then downloads,
 * then large files. The size fields are shared by all steps, and checkedSize tracks the bytes of
 * checked children as the user toggles them. After the last step the list, the grand total and the
 * clean button appear.
 */
package com.game.whale.smart.cleaner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.FileCleanAdapter;
import base.module.app.core.common.observer.PackageSizeObserver;
import base.module.app.core.common.task.CacheCleanTask;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.model.FileChildBean;
import com.game.whale.smart.cleaner.model.FileGroupBean;
import com.game.whale.smart.cleaner.view.AnimExpandableView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TrashScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handles to the four scan tasks, kept so cancelTasks can stop whichever one is still running
     * when the screen is destroyed.
     */
    private DownloadScanTask downloadScanTask;
    private LargeFileScanTask largeFileScanTask;
    private ApkScanTask apkScanTask;
    private CacheScanTask cacheScanTask;
    /**
     * Shared accumulator for collectLargeFiles: every recursive call adds to this one list and
     * returns it, so the large-file result covers the whole walk.
     */
    private ArrayList<File> fileArrayList = new ArrayList<>();


    private LinearLayout scanFileLayout;
    private ProgressBar mProgressApkFiles;
    private ProgressBar mProgressCacheFiles;
    private ProgressBar mProgressDownloadFiles;
    private ProgressBar mProgressLargeFiles;
    private TextView mCurrentScanResultText;
    private TextView mResultTypeText;
    private TextView mResultTotalText;
    private TextView mResultHint;
    private AnimExpandableView expandListView;
    private ImageView mApkProgress;
    private ImageView mCacheProgress;
    private ImageView mDownloadProgress;
    private ImageView mLargeProgress;
    private FileCleanAdapter groupAdapter;
    private Button cleanUpButton;
    /**
     * Byte totals. checkedSize is the sum of the checked children, shown on screen and saved
     * through SettingsStore. apkSize, downloadSize and largeSize only grow as their scans add
     * files.
     */
    private long apkSize;
    private long checkedSize;
    private long downloadSize;
    private long largeSize;

    /**
     * Set by showResults; until then onBackPressed ignores the back key, so the chained scans
     * cannot be left half done.
     */
    private Boolean scanFinished = Boolean.FALSE;

    private static final int PERMISSION_REQUEST_CODE = 300;

    /**
     * Groups shown by the list, in scan order (APK, cache, download, large), each added only when
     * its scan found something. The adapter gets this same list, and deleteSelected and the check
     * handlers index into it by the adapter's positions.
     */
    private ArrayList<FileGroupBean> groups = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_scan);
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#5CD4FF"), false);

        // Views are bound and the scan started only once both storage permissions are held, either
        // here or later from onRequestPermissionsResult; until then the view fields stay null.
        checkPermissions();

        // DeviceUtils.updateFeature is called with the value 3 on every creation of this screen.
        DeviceUtils.updateFeature(this, 3);

    }

    /**
     * Applies one child's tick: moves its size in or out of checkedSize, saves and shows the new
     * total, stores the flag, then sets the group flag to whether all its children are checked.
     * The size changes without comparing with the child's old flag, so each call must be a real
     * change of state. Example: with children of 4 MB (checked) and 6 MB (unchecked), ticking the
     * 6 MB one adds 6 MB, and the group becomes checked.
     */
    private void setChildChecked(int groupIndex, int childIndex, boolean checked) {
        long size = this.groups.get(groupIndex).getFileChildBeans().get(childIndex).getCacheSize();

        if (checked) {
            checkedSize += size;
        } else {
            checkedSize -= size;
        }
        SettingsStore.getInstance(this).setTotalTrash(checkedSize);
        DeviceUtils.showSize(checkedSize, mCurrentScanResultText, mResultTypeText);


        this.groups.get(groupIndex).getFileChildBeans()
                .get(childIndex).setIsCheck(checked);


        // Stops at the first unchecked child; a group with no children counts as all checked.
        boolean allChecked = true;
        for (FileChildBean fileChildBean : this.groups.get(groupIndex).getFileChildBeans()) {
            allChecked = fileChildBean.isCheck();
            if (!allChecked) {
                break;
            }
        }
        if (allChecked) {
            this.groups.get(groupIndex).setIsCheck(true);
        } else {
            this.groups.get(groupIndex).setIsCheck(false);
        }


        this.groupAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the spinner beside each of the four scan rows; each scan's callback hides its own
     * spinner and shows its done mark.
     */
    private void showProgressBars() {
        mProgressApkFiles.setVisibility(View.VISIBLE);
        mProgressCacheFiles.setVisibility(View.VISIBLE);
        mProgressDownloadFiles.setVisibility(View.VISIBLE);
        mProgressLargeFiles.setVisibility(View.VISIBLE);
    }

    /**
     * Adds or removes the sizes of the children whose state changes, so children ticked before
     * are not counted twice, and sets every child to the same state.
     */
    public void setGroupChecked(int groupIndex, boolean isChecked) {
        // Example: with children of 2 MB (checked) and 3 MB (unchecked), checking the group adds
        // only 3 MB, while unchecking it would take away only 2 MB.
        long size = 0;
        for (FileChildBean fileChildBean : this.groups.get(groupIndex).getFileChildBeans()) {
            if (fileChildBean.isCheck() != isChecked) {
                size += fileChildBean.getCacheSize();
            }
        }

        if (isChecked) {
            checkedSize += size;
        } else {
            checkedSize -= size;
        }
        DeviceUtils.showSize(checkedSize, mCurrentScanResultText, mResultTypeText);
        SettingsStore.getInstance(this).setTotalTrash(checkedSize);
        this.groups.get(groupIndex).setIsCheck(isChecked);
        for (FileChildBean fileChildBean : this.groups.get(groupIndex).getFileChildBeans()) {
            fileChildBean.setIsCheck(isChecked);
        }
        this.groupAdapter.notifyDataSetChanged();
    }


    /** APK Scan */
    public void scanApkFiles() {
        // Clearing the field does not cancel a running task; the new task below simply replaces
        // the reference. This scan is the first step of the chain and is started from initViews.
        if (this.apkScanTask != null && this.apkScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.apkScanTask = null;
        }
        // The callback runs on the main thread when the background listing ends. It builds the APK
        // group only when files were found, with apkSize as the running group total. It always
        // hides the spinner and starts the cache scan, so the chain goes on even when no APKs
        // exist.
        apkScanTask = new ApkScanTask(new ApkCallback() {
            @Override
            public void onApkFilesFound(List<File> apkFiles) {
                if (apkFiles != null && apkFiles.size() > 0) {
                    FileGroupBean fileGroupBean = new FileGroupBean();
                    fileGroupBean.setGroupTitle(TrashScanActivity.this.getString(R.string.trash_useless_apk));
                    fileGroupBean.setIsCheck(false);
                    fileGroupBean.setType(FileGroupBean.TYPE_FILE);

                    ArrayList<FileChildBean> rubbishFiles = new ArrayList<>();
                    for (File apkFile : apkFiles) {
                        // The task already kept only names ending in .apk, so this check passes
                        // for every file it returns.
                        if (apkFile.getName().endsWith(".apk")) {
                            FileChildBean fileChildBean = new FileChildBean(apkFile.getName(), apkFile.getName(),
                                    ContextCompat.getDrawable(TrashScanActivity.this, R.drawable.ic_useless_apks),
                                    apkFile.length(),
                                    FileChildBean.TYPE_APKS,
                                    apkFile.getPath(),
                                    false
                            );
                            rubbishFiles.add(fileChildBean);
                            apkSize += apkFile.length();
                            fileGroupBean.setGroupTotal(apkSize);
                            fileGroupBean.setFileChildBeans(rubbishFiles);
                        }
                    }
                    // New children start unchecked, so adding this group leaves checkedSize
                    // unchanged.
                    groups.add(fileGroupBean);
                    mResultTotalText.setText(String.format(TrashScanActivity.this.getString(R.string.trash_total_found), DeviceUtils.formatSize(apkSize)));
                }
                mProgressApkFiles.setVisibility(View.GONE);
                mApkProgress.setVisibility(View.VISIBLE);
                scanSystemCache();
            }
        });
        apkScanTask.execute();
    }

    /**
     * Lists only the top level of external storage, without descending into folders. It keeps
     * entries ending in .apk that are readable, writable and not hidden.
     */
    public class ApkScanTask extends AsyncTask<Void, Integer, List<File>> {
        private ApkCallback callback;

        public ApkScanTask(ApkCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {

        }


        @Override
        public List<File> doInBackground(Void... voids) {
            ArrayList<File> apkFiles = new ArrayList<>();

            // listFiles gives null when the directory cannot be listed, and that case yields an
            // empty list.
            File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".apk") &&
                            file.canRead() &&
                            file.canWrite() &&
                            !file.isHidden()) {
                        apkFiles.add(file);
                    }
                }
            }
            return apkFiles;
        }


        @Override
        public void onPostExecute(List<File> apkFiles) {

            if (callback != null) {
                callback.onApkFilesFound(apkFiles);
            }
        }
    }
    public interface ApkCallback {
        void onApkFilesFound(List<File> apkFiles);
    }

    /** Cache Scan */
    public void scanSystemCache() {
        // Second step of the chain, started from the APK callback.
        if (cacheScanTask != null && cacheScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheScanTask = null;
        }
        // On completion, checkedSize is replaced, not added to, by the cache total. The cache
        // children are the only ones created checked, and the APK children before them are
        // unchecked, so the total again equals the checked sizes. The download scan starts whether
        // or not a cache group was added.
        cacheScanTask = new CacheScanTask(new CacheCallback() {
            @Override
            public void onCacheScanned(long totalCacheSize, List<FileChildBean> rubbishFiles) {
                checkedSize = totalCacheSize;
                DeviceUtils.showSize(checkedSize, mCurrentScanResultText, mResultTypeText);
                SettingsStore.getInstance(TrashScanActivity.this).setTotalTrash(checkedSize);
                if (rubbishFiles.size() != 0) {
                    FileGroupBean fileGroupBean = new FileGroupBean();
                    fileGroupBean.setGroupTitle(TrashScanActivity.this.getString(R.string.trash_system_cache));
                    fileGroupBean.setGroupTotal(checkedSize);
                    fileGroupBean.setIsCheck(true);
                    fileGroupBean.setType(FileGroupBean.TYPE_CACHE);
                    fileGroupBean.setFileChildBeans(rubbishFiles);
                    TrashScanActivity.this.groups.add(fileGroupBean);

                    // The found total here is APK plus cache bytes; downloads and large files are
                    // added later in showResults.
                    mResultTotalText.setText(String.format(TrashScanActivity.this.getString(R.string.trash_total_found), DeviceUtils.formatSize(apkSize + checkedSize)));
                    DeviceUtils.showSize(checkedSize, mCurrentScanResultText, mResultTypeText);
                }
                mProgressCacheFiles.setVisibility(View.GONE);
                mCacheProgress.setVisibility(View.VISIBLE);
                scanDownloads();
            }

        });
        cacheScanTask.execute();
    }


    /**
     * Asks the package manager, through the reflected getPackageSizeInfo, for the sizes of every
     * installed app, and turns the cache sizes into checked children for the system cache group.
     */
    public class CacheScanTask extends AsyncTask<Void, Integer, List<FileChildBean>> {
        private CacheCallback callback;
        private long totalCacheSize;
        private Method method;

        public CacheScanTask(CacheCallback callback) {
            this.callback = callback;

            try {
                // The hidden method is looked up by reflection with its callback type. If the
                // lookup fails, method stays null.
                method = getPackageManager().getClass().getMethod("getPackageSizeInfo",
                         String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                // Method not found
            }
        }

        /**
         * Adds one child for an app whose cache exceeds 100 KB and adds its size to
         * totalCacheSize. Example: 102,400 bytes is not counted because strictly greater is
         * needed, while 102,401 is. If the package can no longer be found, the exception is
         * printed and the app is skipped.
         */
        public void addPackageSize(List<FileChildBean> rubbishFiles, long cacheSize, String packageName) {
            // Get application info
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (cacheSize > 100 * 1024) { // Only include apps with cache size > 100KB
                    totalCacheSize += cacheSize;
                    // Cache children carry no file path and start checked. deleteSelected never
                    // reads their paths, since cache groups are cleaned as a whole.
                    FileChildBean childBean = new FileChildBean(
                        packageName, pm.getApplicationLabel(info).toString(),
                            info.loadIcon(pm),
                            cacheSize, FileChildBean.TYPE_CACHE, null, true
                    );
                    rubbishFiles.add(childBean);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public List<FileChildBean> doInBackground(Void... voids) {
            ArrayList<FileChildBean> rubbishFiles = new ArrayList<>();
            // Each app answers on another thread, so the sizes are gathered first and listed here
            // once all have answered or 10 s have passed.
            final Map<String, Long> cacheSizes = new ConcurrentHashMap<>();
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
            // The latch expects one answer per installed app; each observer counts down whether or
            // not its answer succeeded, so await returns early once every app has called back.
            final CountDownLatch answers = new CountDownLatch(apps.size());
            try {
                for (final ApplicationInfo app : apps) {
                    // Each call returns before its answer arrives. The anonymous observer keeps
                    // the app, so its package name becomes the map key.
                    method.invoke(getPackageManager(), app.packageName, new PackageSizeObserver() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            if (succeeded) {
                                cacheSizes.put(app.packageName, stats.cacheSize);
                            }
                            answers.countDown();
                        }
                    });
                }
                // The result of the wait is ignored: after 10 s the scan goes on with whatever
                // answers have arrived, and apps that never answer are left out.
                answers.await(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                // No such method, or it throws (Android 8 and later): no cache group.
            }
            // Iterates a snapshot taken now, so answers arriving after the timeout do not change
            // the set being listed and are not included.
            for (Map.Entry<String, Long> entry : new HashMap<>(cacheSizes).entrySet()) {
                addPackageSize(rubbishFiles, entry.getValue(), entry.getKey());
            }
            return rubbishFiles;
        }


        @Override
        public void onPostExecute(List<FileChildBean> rubbishFiles) {
            if (callback != null) {
                // totalCacheSize was filled by addPackageSize during doInBackground and is handed
                // over together with the children.
                callback.onCacheScanned(totalCacheSize, rubbishFiles);
            }
        }
    }
    public interface CacheCallback {
        void onCacheScanned(long totalCacheSize, List<FileChildBean> rubbishFiles);
    }

    /** Download */
    public void scanDownloads() {
        // Third step of the chain, started from the cache callback.
        if (this.downloadScanTask != null && this.downloadScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.downloadScanTask = null;
        }
        // Builds the download group from plain files only; directories and hidden, unreadable or
        // unwritable entries are skipped. downloadSize grows with each kept file and becomes the
        // group total. The large-file scan starts afterwards in every case.
        downloadScanTask = new DownloadScanTask(new DownloadCallback() {
            @Override
            public void onDownloadFilesFound(File[] downloadFiles) {
                if (downloadFiles != null && downloadFiles.length > 0) {
                    FileGroupBean fileGroupBean = new FileGroupBean();
                    fileGroupBean.setGroupTitle(TrashScanActivity.this.getString(R.string.trash_download));
                    fileGroupBean.setIsCheck(false);
                    fileGroupBean.setType(FileGroupBean.TYPE_FILE);

                    ArrayList<FileChildBean> rubbishFiles = new ArrayList<>();
                    for (File downloadFile : downloadFiles) {
                        // Unlike the APK and large-file groups, download entries are not filtered
                        // by size or extension. They must only be files, readable, writable and
                        // not hidden.
                        if (downloadFile.isFile() && downloadFile.canRead() && downloadFile.canWrite() && !downloadFile.isHidden()) {
                            downloadSize += downloadFile.length();
                            FileChildBean fileChildBean = new FileChildBean(downloadFile.getName(), downloadFile.getName(),
                                    ContextCompat.getDrawable(TrashScanActivity.this, R.drawable.ic_useless_apks),
                                    downloadFile.length(),
                                    FileChildBean.TYPE_DOWNLOAD,
                                    downloadFile.getPath(),
                                    false
                            );
                            rubbishFiles.add(fileChildBean);
                            fileGroupBean.setGroupTotal(downloadSize);
                            fileGroupBean.setFileChildBeans(rubbishFiles);
                        }
                    }
                    groups.add(fileGroupBean);
                }

                mProgressDownloadFiles.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);
                scanLargeFiles();

            }
        });
        this.downloadScanTask.execute();
    }


    /**
     * Lists the public downloads folder without filtering its entries. The first listing only
     * writes each path to the verbose log; a second listing of the same folder is what gets
     * returned.
     */
    public class DownloadScanTask extends AsyncTask<Void, Integer, File[]> {
        private DownloadCallback callback;

        public DownloadScanTask(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public File[] doInBackground(Void... params) {

            File[] loggedFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
            if (loggedFiles != null) {
                for (File element : loggedFiles)
                    Log.v(getPackageName(), element.getAbsolutePath());
            }
            File[] downloadFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).listFiles();
            return downloadFiles;
        }

        @Override
        public void onPostExecute(File[] downloadFiles) {
            if (callback != null) {
                callback.onDownloadFilesFound(downloadFiles);
            }
        }
    }
    public interface DownloadCallback {
        void onDownloadFilesFound(File[] downloadFiles);
    }

    /** Large files */
    public void scanLargeFiles() {
        // Last step of the chain, started from the download callback.
        if (this.largeFileScanTask != null && this.largeFileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.largeFileScanTask = null;
        }


        // largeSize is complete when this runs, because the walk finished in the background, so it
        // is set as the group total before the children are built. The results appear half a
        // second after the last done mark is shown.
        largeFileScanTask = new LargeFileScanTask(new LargeFileCallback() {
            @Override
            public void onLargeFilesFound(List<File> fileList) {
                if (fileList.size() != 0) {
                    FileGroupBean fileGroupBean = new FileGroupBean();
                    fileGroupBean.setGroupTitle(TrashScanActivity.this.getString(R.string.trash_large));
                    fileGroupBean.setGroupTotal(largeSize);
                    fileGroupBean.setIsCheck(false);
                    fileGroupBean.setType(FileGroupBean.TYPE_FILE);
                    ArrayList<FileChildBean> rubbishFiles = new ArrayList<>();
                    for (File file : fileList) {
                        FileChildBean fileChildBean = new FileChildBean(
                                file.getName(), file.getName(),
                                ContextCompat.getDrawable(TrashScanActivity.this, R.drawable.ic_useless_apks),
                                file.length(), FileChildBean.TYPE_LARGE,
                                file.getPath(),
                                false
                        );
                        rubbishFiles.add(fileChildBean);
                        fileGroupBean.setFileChildBeans(rubbishFiles);
                    }
                    groups.add(fileGroupBean);
                }
                mProgressLargeFiles.setVisibility(View.GONE);
                mLargeProgress.setVisibility(View.VISIBLE);
                // new Handler() binds to the looper of the current thread, which is the main
                // thread because onPostExecute runs there; showResults therefore touches the views
                // on that thread.
                new Handler().postDelayed(() -> showResults(), 500);
            }

            public void onScanCancelled() {
                showResults();
            }
        });
        largeFileScanTask.execute();
    }

    /**
     * Walks all of external storage from its root on a background thread, through
     * collectLargeFiles.
     */
    public class LargeFileScanTask extends AsyncTask<Void, Integer, List<File>> {
        private LargeFileCallback callback;

        public LargeFileScanTask(LargeFileCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public List<File> doInBackground(Void... params) {

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            ArrayList<File> largeFiles = collectLargeFiles(file);
            return largeFiles;
        }



        @Override
        public void onPostExecute(List<File> fileList) {

            if (callback != null) {
                callback.onLargeFilesFound(fileList);
            }
        }
    }

    /**
     * Recursive walk into every directory that is not hidden and not named like the public
     * downloads folder, which has its own group, at any depth. Files of at least 10 MiB that are
     * not APKs, are readable and writable, and are not hidden go into fileArrayList, and their
     * sizes into largeSize. Recursive calls share that list, so their return values are not
     * needed.
     */
    public ArrayList<File> collectLargeFiles(File file) {

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory() &&
                        !f.getName().equals(Environment.DIRECTORY_DOWNLOADS) &&
                        !f.isHidden()) {
                    collectLargeFiles(f);
                } else {
                    // Integer division: 10,485,760 bytes gives 10 and is kept, while 10,485,759
                    // bytes gives 9 and is not.
                    if (f.length() / 1024 / 1024 >= 10) {
                        if (!f.getName().endsWith(".apk") &&
                                f.canRead() &&
                                f.canWrite() &&
                                !f.isHidden()) {
                            this.largeSize += f.length();
                            fileArrayList.add(f);
                        }
                    }
                }
            }
        }

        return fileArrayList;
    }
    public interface LargeFileCallback {
        void onLargeFilesFound(List<File> fileList);
    }

    /**
     * Initialize List And Adapter
     */
    public void initAdapter() {
        // Removes the default group arrow of the expandable list.
        expandListView.setGroupIndicator(null);
        // The adapter receives the groups list itself, so groups added later by the scan callbacks
        // appear once notifyDataSetChanged runs. A group tap expands or collapses it with
        // animation, and the check boxes route to setGroupChecked and setChildChecked.
        groupAdapter = new FileCleanAdapter(this, groups,
                new FileCleanAdapter.FileCleanListener() {
                    @Override
                    public void onGroupClick(int groupPosition) {
                        if (TrashScanActivity.this.expandListView.isGroupExpanded(groupPosition)) {
                            TrashScanActivity.this.expandListView.collapseGroupWithAnim(groupPosition);
                        } else {
                            TrashScanActivity.this.expandListView.expandGroupWithAnim(groupPosition);
                        }
                    }

                    @Override
                    public void onGroupCheck(int groupPosition, boolean checked) {
                        TrashScanActivity.this.setGroupChecked(groupPosition, checked);
                    }

                    @Override
                    public void onChildCheck(int groupPosition, int childPosition, boolean checked) {
                        TrashScanActivity.this.setChildChecked(groupPosition, childPosition, checked);
                    }
                });
        TrashScanActivity.this.expandListView.setAdapter(this.groupAdapter);
    }

    /**
     * Initialize The Views
     */
    @SuppressLint("WrongConstant")
    public void initViews() {

        // Binds every view field. The scan callbacks and showResults use these fields, so this
        // must run before the first scan starts.
        this.scanFileLayout = findViewById(R.id.trash_scan_file);
        this.mProgressApkFiles = findViewById(R.id.trash_scan_rotate_apk);
        this.mProgressCacheFiles = findViewById(R.id.trash_scan_rotate_system);
        this.mProgressDownloadFiles = findViewById(R.id.trash_scan_rotate_download);
        this.mProgressLargeFiles = findViewById(R.id.trash_scan_rotate_large);
        this.expandListView = findViewById(R.id.trash_scan_anim_view);
        this.mCurrentScanResultText = findViewById(R.id.trash_scan_cache);
        this.mResultTypeText = findViewById(R.id.trash_scan_type);
        this.mResultTotalText = findViewById(R.id.trash_scan_total_cache);
        this.mResultHint = findViewById(R.id.trash_scan_no_junk);
        this.cleanUpButton = findViewById(R.id.trash_scan_clean_up);
        this.mApkProgress = findViewById(R.id.trash_scan_ok_apk);
        this.mCacheProgress = findViewById(R.id.trash_scan_ok_system);
        this.mDownloadProgress = findViewById(R.id.trash_scan_ok_download);
        this.mLargeProgress = findViewById(R.id.trash_scan_ok_large);

        // The clean button stays hidden until showResults finds at least one group.
        this.cleanUpButton.setVisibility(View.GONE);
        this.cleanUpButton.setOnClickListener(view -> onCleanButtonPress(view));

        findViewById(R.id.trash_clean_back).setOnClickListener(view -> {
            onBackButtonPress(view);
        });

        initAdapter();
        // On a fresh screen groups is empty, so the found total reads as calculating, the
        // displayed size starts at zero, and the scan chain begins with APKs.
        if (groups.size() == 0) {
            mResultTotalText.setText(
                    getString(R.string.trash_total_found,
                            getString(R.string.trash_calculating)));
            DeviceUtils.showSize(0, mCurrentScanResultText, mResultTypeText);
            scanFileLayout.setVisibility(View.VISIBLE);
            showProgressBars();
            scanApkFiles();
        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Deletes the checked items, then moves on to TrashCleanActivity.
     */
    public void onCleanButtonPress(View view) {
        deleteSelected();
    }


    public void onBackButtonPress(View view) {
        finish();
    }

    /**
     * When both storage permissions are already granted, the screen starts at once. Otherwise the
     * request goes out, and onRequestPermissionsResult decides whether to start or close.
     */
    public void checkPermissions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(TrashScanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            initViews();
        } else {
            ActivityCompat.requestPermissions(TrashScanActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    public void deleteSelected() {
        // The loop runs one step past the last group. That extra step opens TrashCleanActivity and
        // finishes this screen, so the move happens after every group is handled, and at once when
        // there are no groups.
        for (int i = 0; i < groups.size() + 1; i ++) {
            if (i == groups.size()) {
                startActivity(new Intent(TrashScanActivity.this, TrashCleanActivity.class));
                finish();
                return;
            }

            FileGroupBean fileGroupBean = groups.get(i);
            // TYPE_FILE groups (APK, download, large) hold real file paths and are deleted child by
            // child. Any other type is handed to CacheCleanTask, once per checked group, without
            // looking at its children.
            if (fileGroupBean.getType() == FileGroupBean.TYPE_FILE) {
                for (FileChildBean listChild : fileGroupBean.getFileChildBeans()) {
                    if (listChild.isCheck()) {
                        // Deletion is tried three ways: the path as given, then its canonical
                        // form, then Context.deleteFile with the bare name, which looks only among
                        // the app's private files. Exceptions are printed, and the loop goes on to
                        // the next child.
                        try {
                            File file = new File(listChild.getFilePath());
                            Log.v(getPackageName(), "delete file>>>" + file.getAbsolutePath() + "," + file.exists() + "," + file.canWrite() + "," + file.canRead());
                            file.delete();
                            if (file.exists()) {

                                file.getCanonicalFile().delete();
                                if (file.exists()) {
                                    deleteFile(file.getName());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (fileGroupBean.isCheck()) {
                // The task is started and its result is not waited for; the screen opens the next
                // activity and finishes right after the loop.
                new CacheCleanTask(TrashScanActivity.this, new CacheCleanTask.OnCleanListener() {
                    @Override
                    public void onCleanFinished(boolean success) {

                    }
                }).execute();
            }
        }
    }


    /**
     * Ends the scan. It shows the list with a slide-up animation and the clean button when any
     * group was found, or the no-junk hint otherwise, then hides the scan rows, shows the grand
     * total and allows back. Example: with checkedSize still equal to a 20 MB cache total, 5 MB of
     * APKs, no downloads and 15 MB of large files, the total reads 40 MB.
     */
    @SuppressLint("WrongConstant")
    public void showResults() {
        if (groups.size() != 0) {
            expandListView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down_to_up_500));
            expandListView.setVisibility(View.VISIBLE);
            mResultHint.setVisibility(View.GONE);
            cleanUpButton.setVisibility(View.VISIBLE);
            groupAdapter.notifyDataSetChanged();
        } else {
            expandListView.setVisibility(View.GONE);
            cleanUpButton.setVisibility(View.GONE);
            mResultHint.setVisibility(View.VISIBLE);
        }
        scanFileLayout.setVisibility(View.GONE);
        mResultTotalText.setText(String.format(getString(R.string.trash_total_found), DeviceUtils.formatSize(checkedSize + downloadSize + apkSize + largeSize)));
        scanFinished = Boolean.TRUE;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until showResults has set scanFinished.
        if (scanFinished)
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the view with id optimize_back finishes the screen; other ids are ignored.
        if (id == R.id.optimize_back) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
            // The toolbar home item goes through onBackPressed, so it is blocked until the scan
            // ends too; the event is then passed on to the parent.
            if (menuItem.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

    }




    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is checked. A denial of that permission, or an interrupted request
        // with no results, closes the screen; otherwise the views are set up and the scan starts.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            ToastUtils.showShort(getString(R.string.permission_denied));
            finish();
        } else {
            initViews();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Cancels, with interruption, each scan task still running and drops its handle. A cancelled
     * AsyncTask does not run onPostExecute, so its callback never fires and the chain stops there.
     */
    public void cancelTasks() {
        if (this.apkScanTask != null && this.apkScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.apkScanTask.cancel(true);
            this.apkScanTask = null;
        }

        if (this.cacheScanTask != null && this.cacheScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.cacheScanTask.cancel(true);
            this.cacheScanTask = null;
        }

        if (this.downloadScanTask != null && this.downloadScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.downloadScanTask.cancel(true);
            this.downloadScanTask = null;
        }

        if (this.largeFileScanTask != null && this.largeFileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.largeFileScanTask.cancel(true);
            this.largeFileScanTask = null;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Groups are cleared and running scans cancelled, so no callback from a task cancelled
        // here adds to the list after the screen is gone.
        this.groups.clear();

        cancelTasks();

    }
}
