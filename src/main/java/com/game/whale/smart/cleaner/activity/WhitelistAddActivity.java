/*
 * Lists installed third-party apps that are not yet whitelisted, lets the user tick them one by
 * one or all at once, and writes the ticked package names to the whitelist store. onCreate sets up
 * views and listeners, then initRecyclerView attaches an adapter over candidateBeans and starts
 * the installed-app loader. The loader's result is filtered on the main thread after a short delay
 * and appended to that same list. checkedCount, kept by the row and select-all listeners, drives
 * the pressed look of the add button, and a successful add returns to the previous screen.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booster.listener.WhitelistAddBackClickListener;
import app.booster.util.InstalledAppLoader;
import app.booster.util.DeviceUtils;
import app.booster.util.SystemBarUtils;
import app.booster.util.WhitelistStore;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.adapter.WhitelistAddAdapter;
import com.game.whale.smart.cleaner.model.WhitelistBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WhitelistAddActivity extends BaseActivity {

    private TextView addTextView;
    private WhitelistAddAdapter adapter;
    private FrameLayout recyclerContainer;
    private PackageManager packageManager;
    private RecyclerView recyclerView;
    private CheckBox selectAllCheckBox;
    private WhitelistStore whitelistManager;

    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Bound to the main looper, so work posted from the loader callback runs on the UI thread,
     * whatever thread delivers the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<WhitelistBean> candidateBeans = new ArrayList<>();
    // Number of rows ticked, through the row listener or select-all; starts at zero.
    private int checkedCount = 0;

    /**
     * Static accessors used by the anonymous listeners and runnables below to reach this
     * activity's private fields.
     */
    public static TextView getAddTextView(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.addTextView;
    }

    public static List getCandidateBeans(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.candidateBeans;
    }

    public static WhitelistAddAdapter getAdapter(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.adapter;
    }

    public static WhitelistStore getWhitelistManager(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.whitelistManager;
    }

    public static ProgressBar getProgressBar(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.progressBar;
    }

    public static PackageManager getCachedPackageManager(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.packageManager;
    }

    public static FrameLayout getRecyclerContainer(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.recyclerContainer;
    }

    public static TextView getEmptyView(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.emptyView;
    }

    public static Handler getHandler(WhitelistAddActivity whitelistAddActivity) {
        return whitelistAddActivity.handler;
    }

    private void onNavBackTapped(View view) {
        finish();
    }

    private void loadCandidateApps() {
        new InstalledAppLoader().loadInstalledApps(this, new InstalledAppLoader.AppListListener() {

            @Override
            public void onAppsLoaded(List<ApplicationInfo> list) {
                // The UI update is posted with a 100 millisecond delay rather than run inside the
                // callback itself.
                getHandler(WhitelistAddActivity.this).postDelayed(new Runnable() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void run() {
                        getProgressBar(WhitelistAddActivity.this).setVisibility(View.GONE);
                        // Keeps only apps that DeviceUtils reports as third-party and not already
                        // whitelisted. Example: five loaded apps, two of them system apps and one
                        // already whitelisted, give two candidate rows.
                        if (list.size() != 0) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                ApplicationInfo info = (ApplicationInfo) it.next();
                                if (DeviceUtils.isThirdPartyApp(info) && !DeviceUtils.isWhitelisted(WhitelistAddActivity.this, info.packageName)) {
                                    getCandidateBeans(WhitelistAddActivity.this).add(new WhitelistBean(info.packageName, info.loadLabel(getCachedPackageManager(WhitelistAddActivity.this)).toString(), info.loadIcon(getCachedPackageManager(WhitelistAddActivity.this)), false));
                                }
                            }
                            getAdapter(WhitelistAddActivity.this).notifyDataSetChanged();
                        }
                        // Checked after filtering, so both an empty load and a load where every
                        // app was dropped end here: the list and add button are hidden and the
                        // empty text is shown.
                        if (getCandidateBeans(WhitelistAddActivity.this).size() == 0) {
                            getRecyclerContainer(WhitelistAddActivity.this).setVisibility(View.GONE);
                            getAddTextView(WhitelistAddActivity.this).setVisibility(View.GONE);
                            getEmptyView(WhitelistAddActivity.this).setVisibility(View.VISIBLE);
                            return;
                        }
                        getRecyclerContainer(WhitelistAddActivity.this).setVisibility(View.VISIBLE);
                        getAddTextView(WhitelistAddActivity.this).setVisibility(View.VISIBLE);
                        getEmptyView(WhitelistAddActivity.this).setVisibility(View.GONE);
                    }
                }, 100);
            }
        });
    }

    public void bindListeners() {
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticks or unticks every candidate and mirrors the state on the add button's
                // pressed look. The per-row counter follows, so a row unticked later counts down
                // from every candidate.
                checkedCount = isChecked ? getCandidateBeans(WhitelistAddActivity.this).size() : 0;
                for (int i = 0; i < getCandidateBeans(WhitelistAddActivity.this).size(); i++) {
                    ((WhitelistBean) getCandidateBeans(WhitelistAddActivity.this).get(i)).setIsCheck(isChecked);
                }
                getAddTextView(WhitelistAddActivity.this).setPressed(isChecked);
                getAdapter(WhitelistAddActivity.this).notifyDataSetChanged();
            }
        });
        findViewById(R.id.whitelist_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each ticked candidate is written to the store one at a time; count records how
                // many were written.
                int count = 0;
                for (WhitelistBean candidate : (List<WhitelistBean>) getCandidateBeans(WhitelistAddActivity.this)) {
                    if (candidate.isCheck()) {
                        getWhitelistManager(WhitelistAddActivity.this).addToWhitelist(WhitelistAddActivity.this, candidate.getPkgName());
                        count++;
                    }
                }
                // With nothing ticked, the tap does nothing and the screen stays open. Otherwise
                // Back returns to the whitelist screen, whose onResume reloads the stored list.
                if (count != 0) {
                    WhitelistAddActivity.this.onBackPressed();
                }
            }
        });
    }

    /**
     * Creates the store and adapter before loading starts, so the loader only has to fill
     * candidateBeans and refresh. Must follow initViews, which creates recyclerView.
     */
    public void initRecyclerView() {
        whitelistManager = new WhitelistStore();
        adapter = new WhitelistAddAdapter(candidateBeans, new WhitelistAddAdapter.OnCheckChangeListener() {
            @Override
            public void onItemCheckChanged(boolean isChecked, int position) {
                // The argument is taken as the row's state before the tap. False counts as a new
                // tick and sets the bean to true; true counts down and clears it. Example: after
                // select-all with four candidates, unticking one row leaves three and the add
                // button stays pressed. Unticking all four brings the count to zero and clears the
                // pressed look.
                if (!isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                getAddTextView(WhitelistAddActivity.this).setPressed(checkedCount > 0);
                ((WhitelistBean) getCandidateBeans(WhitelistAddActivity.this).get(position)).setIsCheck(!isChecked);
                getAdapter(WhitelistAddActivity.this).notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Loading starts last, once the adapter is already attached to the list it will fill.
        loadCandidateApps();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist_add);
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#E8E6F2"), true);
        SystemBarUtils.setNavigationBarColor(this, Color.parseColor("#E8E6F2"), true);
        initViews();
        bindListeners();
        initRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item behaves like Back and is still passed on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void initViews() {
        progressBar = findViewById(R.id.whitelist_add_progress);
        packageManager = getPackageManager();
        recyclerContainer = findViewById(R.id.whitelist_add_recycler_view);
        // The RecyclerView is built in code and placed into the FrameLayout taken from the layout.
        recyclerView = new RecyclerView(this);
        recyclerContainer.addView(recyclerView);
        emptyView = findViewById(R.id.whitelist_add_no_added);
        addTextView = findViewById(R.id.whitelist_add);
        selectAllCheckBox = findViewById(R.id.whitelist_add_checkbox);
        // The back button's click handling is set here rather than in bindListeners.
        findViewById(R.id.whitelist_add_back).setOnClickListener(new WhitelistAddBackClickListener(this));
    }

    public void onBackClicked(View view) {
        finish();
    }
}
