/*
 * Lists installed apps in an expandable list split into a user group and a system group, and lets
 * the user open an app's settings page or uninstall it. loadApps asks InstalledAppLoader for the
 * apps, and its callback posts a runnable to a main-thread handler after 100 ms. That runnable
 * builds both groups into appGroups and notifies the adapter. An uninstall click records the group
 * and child positions in fields and starts the system uninstaller with request code 1.
 * onActivityResult then uses those positions to drop the entry, and onDestroy cancels any pending
 * build.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.game.whale.smart.cleaner.R;
import app.adapter.AppManagerAdapter;
import com.game.whale.smart.cleaner.model.AppGroupBean;
import app.booster.util.InstalledAppLoader;
import app.booster.util.DeviceUtils;
import app.booster.util.SystemBarUtils;
import com.game.whale.smart.cleaner.view.AnimExpandableView;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity {

    private AnimExpandableView expandableView;
    /**
     * Made visible when loading starts and hidden by the build runnable, even when no apps come
     * back.
     */
    public ProgressBar progressBar;

    private final int defaultGroup = 1;
    /**
     * Passed to the adapter. Once loaded, index 0 is the user group and index 1 the system group.
     * Every change here is followed by notifyDataSetChanged.
     */
    private List<AppGroupBean> appGroups = new ArrayList<>();
    private AppManagerAdapter adapter;

    /**
     * Bound to the main looper, so the build runnable touches the views on the UI thread whatever
     * thread delivers onAppsLoaded.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so onDestroy can remove it if it is still pending.
     */
    private Runnable loadRunnable;

    /**
     * Together with childPosition, remembers which item is being uninstalled between launching the
     * uninstaller and receiving its result.
     */
    private int groupPosition;
    private int childPosition;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        SystemBarUtils.setStatusBarColor(
                this, Color.parseColor("#EAE9F5"), true
        );
        SystemBarUtils.setNavigationBarColor(
                this, Color.parseColor("#EAE9F5"), true
        );

        // Order matters: initViews finds the views that initAdapter and loadApps use, and
        // initAdapter creates the adapter that the build runnable notifies.
        initViews();
        initAdapter();
        loadApps();
    }

    @SuppressLint("WrongConstant")
    private void loadApps() {
        progressBar.setVisibility(View.VISIBLE);

        new InstalledAppLoader().loadInstalledApps(this, new InstalledAppLoader.AppListListener() {
            @Override
            public void onAppsLoaded(final List<ApplicationInfo> apps) {
                loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);

                        // With an empty result no groups are added, so the list stays empty.
                        if (apps.size() == 0) {
                            return;
                        }

                        AppGroupBean userGroup = new AppGroupBean();
                        userGroup.setTitle(getString(R.string.app_manager_user_app));
                        // Type 0 marks the user group; the system group below uses type 1.
                        userGroup.setType(0);

                        int userCount = 0;
                        List<ApplicationInfo> userApps = new ArrayList<>();
                        // The user group holds every user app except this one; for example, with
                        // 40 apps of which 10 are system apps, it gets 29 and the system group 10.
                        for (ApplicationInfo applicationInfo : apps) {
                            if (DeviceUtils.isThirdPartyApp(applicationInfo) && !applicationInfo.packageName.equals(getPackageName())) {
                                userCount++;
                                userApps.add(applicationInfo);
                            }
                        }

                        userGroup.setAppItems(userApps);
                        // The total equals the list size at build time and is kept in step by
                        // onActivityResult.
                        userGroup.setAppTotal(userCount);
                        appGroups.add(userGroup);

                        AppGroupBean sysGroup = new AppGroupBean();
                        sysGroup.setTitle(getString(R.string.app_manager_system_app));
                        sysGroup.setType(1);

                        int sysCount = 0;
                        List<ApplicationInfo> sysApps = new ArrayList<>();
                        for (ApplicationInfo applicationInfo : apps) {
                            // The system group is the plain complement of isThirdPartyApp, with no
                            // package exclusion.
                            if (!DeviceUtils.isThirdPartyApp(applicationInfo)) {
                                sysCount++;
                                sysApps.add(applicationInfo);
                            }
                        }
                        sysGroup.setAppItems(sysApps);
                        sysGroup.setAppTotal(sysCount);
                        appGroups.add(sysGroup);

                        adapter.notifyDataSetChanged();
                    }
                };

                // The 100 ms delay defers the build, and keeping the runnable in a field lets
                // onDestroy cancel it.
                handler.postDelayed(loadRunnable, 100);
            }
        });
    }

    private void initViews() {
        findViewById(R.id.app_manager_back).setOnClickListener(this::onBackClicked);
        progressBar = findViewById(R.id.app_manager_progress);
        expandableView = findViewById(R.id.app_manager_anim_view);
    }

    private void initAdapter() {
        // Removes the default group arrow, since expanding and collapsing go through onGroupClick
        // with animation instead.
        expandableView.setGroupIndicator(null);
        adapter = new AppManagerAdapter(
                this,
                appGroups,
                new AppManagerAdapter.AppGroupListener() {
                    @Override
                    public void onGroupClick(int groupPosition) {
                        if (expandableView.isGroupExpanded(groupPosition)) {
                            expandableView.collapseGroupWithAnim(groupPosition);
                        } else {
                            expandableView.expandGroupWithAnim(groupPosition);
                        }
                    }
                },
                new AppManagerAdapter.AppChildListener() {
                    @Override
                    public void onChildUninstall(int groupPosition, int childPosition) {
                        AppManagerActivity.this.groupPosition = groupPosition;
                        AppManagerActivity.this.childPosition = childPosition;
                        // 通过程序的包名创建URI
                        Uri packageURI = Uri.parse("package:" + appGroups.get(groupPosition).getAppItems().get(childPosition).packageName);
                        // 创建Intent意图
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        // 设置参数
                        intent.setData(packageURI);
                        // Asks the uninstaller to return a result code, so onActivityResult sees
                        // RESULT_OK when removal succeeds.
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        // 启动系统卸载应用程序
                        startActivityForResult(intent, 1);
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onChildClick(int groupPosition, int childPosition) {
                        // A settings page is opened only for an entry with a package name.
                        if (appGroups.get(groupPosition).getAppItems().get(childPosition).packageName != null) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Opens the system app-details screen for that package.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + appGroups.get(groupPosition).getAppItems().get(childPosition).packageName));
                            startActivity(intent);
                        }
                    }
                }
        );
        expandableView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }


    /**
     * Does the same as onBackClicked but is public and takes a View, matching the click-handler
     * signature.
     */
    public void onBackClick(View v) {
        finish();
    }


    /**
     * 卸载app的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the stored entry is removed by position and the group count goes down by one.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The entry is removed by the stored child index, in the stored group.
                appGroups.get(groupPosition).getAppItems().remove(childPosition);
                appGroups.get(groupPosition).setAppTotal(appGroups.get(groupPosition).getAppTotal() - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a pending build from touching views or the adapter after the
        // activity is destroyed.
        if (null != handler) {
            handler.removeCallbacks(loadRunnable);
        }
    }
}
