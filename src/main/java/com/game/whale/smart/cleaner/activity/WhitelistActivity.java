/*
 * Shows the packages kept in the whitelist store as a list of app rows, and lets the user remove
 * them or open the add screen. onCreate builds the views, wires the back and add buttons, and
 * attaches an adapter over whitelistBeans. onResume then reloads that list from the store whenever
 * the screen comes back to the front, so entries added on the add screen appear. Removing a row
 * deletes its package from the store and from the shared list, then switches between the list and
 * the empty text.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booster.listener.WhitelistBackClickListener;
import app.booster.util.SystemBarUtils;
import app.booster.util.WhitelistStore;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.adapter.WhitelistAdapter;
import com.game.whale.smart.cleaner.model.WhitelistBean;

import java.util.ArrayList;
import java.util.List;

public class WhitelistActivity extends BaseActivity {

    private ProgressBar progressBar;
    private FrameLayout recyclerContainer;
    private TextView emptyView;
    private PackageManager packageManager;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<WhitelistBean> whitelistBeans = new ArrayList<>();
    private WhitelistStore whitelistManager;
    private WhitelistAdapter adapter;

    /**
     * Static accessors that the remove listener in initAdapter calls to reach this activity's
     * private state.
     */
    public static List getWhitelistBeans(WhitelistActivity whitelistActivity) {
        return whitelistActivity.whitelistBeans;
    }

    public static WhitelistStore getWhitelistManager(WhitelistActivity whitelistActivity) {
        return whitelistActivity.whitelistManager;
    }

    public static WhitelistAdapter getAdapter(WhitelistActivity whitelistActivity) {
        return whitelistActivity.adapter;
    }

    public static TextView getEmptyView(WhitelistActivity whitelistActivity) {
        return whitelistActivity.emptyView;
    }

    public static RecyclerView getRecyclerView(WhitelistActivity whitelistActivity) {
        return whitelistActivity.recyclerView;
    }

    private void onBackTapped(View view) {
        finish();
    }

    private void onAddTapped(View view) {
        startActivity(new Intent(this, WhitelistAddActivity.class));
    }

    @SuppressLint("WrongConstant")
    private void loadWhitelist() {

        // Cleared first because onResume runs this on every return; without it, rows would pile up
        // again each time.
        whitelistBeans.clear();
        ArrayList<String> whitelistedPkgs = whitelistManager.getWhitelist(this);

        // A null or empty store result shows only the empty text and returns before the adapter
        // refresh.
        if (whitelistedPkgs == null || whitelistedPkgs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerContainer.setVisibility(View.VISIBLE);
        // The list may have been hidden after its last entry was removed
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Each stored name is resolved to its label and icon. Names the PackageManager no longer
        // knows throw NameNotFoundException and are skipped, though they stay in the store.
        // Example: three stored packages, one of them uninstalled, give two rows.
        for (String pkg : whitelistedPkgs) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
                whitelistBeans.add(new WhitelistBean(pkg, info.loadLabel(packageManager).toString(), info.loadIcon(packageManager), false));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        // Every stored package may have been uninstalled since: then the empty text shows.
        if (whitelistBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run after initViews, since it uses recyclerView; the list stays empty until onResume
     * calls loadWhitelist.
     */
    public void initAdapter() {
        whitelistManager = new WhitelistStore();
        adapter = new WhitelistAdapter(whitelistBeans, new WhitelistAdapter.OnRemoveListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemRemove(int position) {
                // The package name is read from the row before that row is removed from the list.
                // Swapping these two lines would delete the wrong entry, or index past the end for
                // the last row.
                getWhitelistManager(WhitelistActivity.this).removeFromWhitelist(WhitelistActivity.this, ((WhitelistBean) getWhitelistBeans(WhitelistActivity.this).get(position)).getPkgName());
                getWhitelistBeans(WhitelistActivity.this).remove(position);
                getAdapter(WhitelistActivity.this).notifyDataSetChanged();
                // After the last row goes, the RecyclerView is hidden rather than its container,
                // which stays visible.
                if (getWhitelistBeans(WhitelistActivity.this).size() == 0) {
                    getEmptyView(WhitelistActivity.this).setVisibility(View.VISIBLE);
                    getRecyclerView(WhitelistActivity.this).setVisibility(View.GONE);
                    return;
                }
                getEmptyView(WhitelistActivity.this).setVisibility(View.GONE);
                getRecyclerView(WhitelistActivity.this).setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void initListeners() {
        findViewById(R.id.whitelist_back).setOnClickListener(new WhitelistBackClickListener(this));
        findViewById(R.id.whitelist_add).setOnClickListener(view -> onAddTapped(view));
    }

    public void initViews() {
        progressBar = findViewById(R.id.whitelist_progress);
        // The layout supplies only a FrameLayout here; the RecyclerView is built in code and added
        // into it.
        recyclerContainer = findViewById(R.id.whitelist_recycler_view);
        emptyView = findViewById(R.id.whitelist_no_added);
        packageManager = getPackageManager();
        recyclerView = new RecyclerView(this);
        recyclerContainer.addView(recyclerView);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist);
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#E8E6F2"), true);
        SystemBarUtils.setNavigationBarColor(this, Color.parseColor("#E8E6F2"), true);
        // Order matters: views first, then listeners, then the adapter, which needs recyclerView
        // to be set.
        initViews();
        initListeners();
        initAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home item acts like Back, and the item is still passed on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up packages added on WhitelistAddActivity
        // once it finishes.
        loadWhitelist();
    }
}
