/*
 * Drives the whitelist screen and its add screen under Robolectric, checking both the rows shown
 * and what WhitelistStore holds for app. The add screen loads apps in the background, so openAdd
 * polls until a result view shows, and idle gives queued work time to run before rows are read.
 * The last test checks which package the ActivityManager shadow recorded as stopped by the boost
 * and cool screens.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.booster.util.WhitelistStore;

import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.PhoneCoolActivity;
import com.game.whale.smart.cleaner.activity.WhitelistActivity;
import com.game.whale.smart.cleaner.activity.WhitelistAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The whitelist and its add screen, and the boost and cool that spare what it lists. */
public class WhitelistTest extends AppTest {
    /**
     * Seeds the list before a screen opens and reads back what a screen saved, always through app.
     */
    private final WhitelistStore store = new WhitelistStore();

    @Test
    public void addTickedAppsThenRemoveOne() throws Exception {
        installApps();
        ActivityController<WhitelistActivity> list = Robolectric.buildActivity(WhitelistActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.whitelist_no_added).getVisibility());
        list.get().findViewById(R.id.whitelist_add).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        // Pausing the list lets the later resume stand for coming back from the add screen, after
        // which its rows must show the new entries.
        list.pause();
        // Passing the captured intent opens the add screen exactly as the list asked for it.
        WhitelistAddActivity add = openAdd(next);
        List<String> names = names(rows(add, R.id.whitelist_add_recycler_view));
        assertTrue(names.containsAll(Arrays.asList("com.one", "com.two")));
        // com.sys, the one app installed with the first flag true, must not be offered.
        assertFalse(names.contains("com.sys"));

        row(add, "com.one").findViewById(R.id.item_whitelist_checkbox).performClick();
        row(add, "com.two").findViewById(R.id.item_whitelist_checkbox).performClick();
        add.findViewById(R.id.whitelist_add).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("com.one", "com.two"), store.getWhitelist(app));

        list.resume();
        idle(100);
        assertEquals(Arrays.asList("com.one", "com.two"), names(rows(list.get(), R.id.whitelist_recycler_view)));
        assertEquals(View.GONE, list.get().findViewById(R.id.whitelist_no_added).getVisibility());
        row(list.get(), "com.one").findViewById(R.id.item_whitelist_remove).performClick();
        idle(100);
        assertEquals(Arrays.asList("com.two"), store.getWhitelist(app));
        assertEquals(Arrays.asList("com.two"), names(rows(list.get(), R.id.whitelist_recycler_view)));
    }

    @Test
    public void nothingTickedLeavesTheAddScreenOpenAndSelectAllAddsEveryApp() throws Exception {
        installApps();
        WhitelistAddActivity add = openAdd(null);
        add.findViewById(R.id.whitelist_add).performClick();
        assertFalse(add.isFinishing());
        // The result is null, not an empty list, because nothing was ever saved; removing the last
        // entry in a later test yields an empty list instead.
        assertNull(store.getWhitelist(app));

        // The header checkbox ticks every row, and the app's own package is among them, so three
        // names are saved.
        add.findViewById(R.id.whitelist_add_checkbox).performClick();
        add.findViewById(R.id.whitelist_add).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList(app.getPackageName(), "com.one", "com.two"), store.getWhitelist(app));
    }

    @Test
    public void everyAppAlreadyListedShowsTheEmptyText() throws Exception {
        installApps();
        // With every offered app already listed, the add screen has nothing to show and hides its
        // add button.
        store.saveWhitelist(app, Arrays.asList("com.one", "com.two", app.getPackageName()));
        WhitelistAddActivity add = openAdd(null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.whitelist_add_no_added).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.whitelist_add).getVisibility());
    }

    @Test
    public void removingTheLastEntryShowsTheEmptyText() {
        installApps();
        store.addToWhitelist(app, "com.one");
        WhitelistActivity list = Robolectric.setupActivity(WhitelistActivity.class);
        idle(100);
        row(list, "com.one").findViewById(R.id.item_whitelist_remove).performClick();
        assertEquals(new ArrayList<String>(), store.getWhitelist(app));
        assertEquals(View.VISIBLE, list.findViewById(R.id.whitelist_no_added).getVisibility());
        assertEquals(View.GONE, rows(list, R.id.whitelist_recycler_view).getVisibility());
    }

    @Test
    public void boostAndCoolSpareAWhitelistedApp() {
        // Both stop apps in install order, and the shadow keeps only the last package stopped.
        installApp("com.kill", false, true);
        installApp("com.spare", false, true);
        store.addToWhitelist(app, "com.spare");
        // Runs AsyncTask background work on the calling thread instead of a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<? extends Activity> screen : Arrays.asList(PhoneBoostActivity.class, PhoneCoolActivity.class)) {
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // Clears the shadow's recorded package before each screen, so a value left by the
            // previous screen cannot satisfy the assertion.
            manager.killBackgroundProcesses("");
            Robolectric.setupActivity(screen);
            // com.spare is installed last, so had it been stopped it would be the package
            // recorded; seeing com.kill shows it was spared.
            assertEquals(screen.getSimpleName(), "com.kill", shadowOf(manager).getBackgroundPackage());
        }
    }

    private void installApps() {
        installApp("com.one", false, true);
        installApp("com.two", false, false);
        installApp("com.sys", true, true);
    }

    /** Opens the add screen and waits for its background app list to be shown. */
    private WhitelistAddActivity openAdd(Intent intent) throws InterruptedException {
        WhitelistAddActivity add = Robolectric.buildActivity(WhitelistAddActivity.class, intent).setup().get();
        // Both views stay GONE while the list loads. The loop ends when either becomes visible, or
        // after 100 rounds of a 20 ms sleep and idle(50), which is about 2 s of sleeping.
        for (int i = 0; i < 100 && add.findViewById(R.id.whitelist_add).getVisibility() == View.GONE
                && add.findViewById(R.id.whitelist_add_no_added).getVisibility() == View.GONE; i++) {
            Thread.sleep(20);
            idle(50);
        }
        idle(100);
        return add;
    }

    /**
     * Takes the container's first child as the RecyclerView; any other kind of view there makes
     * the cast throw.
     */
    private static RecyclerView rows(Activity activity, int container) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Only attached child views are read, so rows the RecyclerView has not laid out are not
        // listed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_whitelist_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        RecyclerView rows = rows(activity, activity instanceof WhitelistActivity ? R.id.whitelist_recycler_view
                : R.id.whitelist_add_recycler_view);
        // A missing name gives index -1, and getChildAt then returns null, so the caller's
        // findViewById throws.
        return rows.getChildAt(names(rows).indexOf(name));
    }
}
