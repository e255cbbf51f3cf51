/*
 * Creates sparse files under Robolectric's external storage and fake packages with cache sizes,
 * runs TrashScanActivity until its scanning view hides, and then drives the expandable result list
 * by ticking rows as a user would. The selected size is read back from
 * SettingsStore.getTotalTrash, which the screen updates on each tick, and shown() reads the two
 * text views that display it. runScan sets the scan and list fields that group, row and the tick
 * helpers use, so it must run before any of them. Cleaning starts TrashCleanActivity, whose report
 * text and follow-up actions are checked.
 */
package com.game.whale.smart.cleaner;

import static android.widget.ExpandableListView.getPackedPositionForChild;
import static android.widget.ExpandableListView.getPackedPositionForGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.adapter.FileCleanAdapter;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.TrashCleanActivity;
import com.game.whale.smart.cleaner.activity.TrashScanActivity;
import com.game.whale.smart.cleaner.model.FileGroupBean;
import com.game.whale.smart.cleaner.view.AnimExpandableView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The trash scan over files made in external storage and app caches, then the clean. */
public class TrashTest extends AppTest {
    /**
     * 1,048,576 bytes. Ten of these is the large-file boundary checked in the last case.
     */
    private static final long MIB = 1024 * 1024;
    private TrashScanActivity scan;
    private AnimExpandableView list;

    /**
     * Setting the length without writing data keeps multi-megabyte files cheap while the file
     * still reports its full size to the scan.
     */
    private File file(String path, long length) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(length); // sparse
        }
        return f;
    }

    /**
     * Registers an installed package together with PackageStats whose cacheSize the cache group
     * can report.
     */
    private void cachedApp(String pkg, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** Opens the scan with storage granted and runs it to its results. */
    private void runScan() throws Exception {
        // With both storage permissions granted, the scan starts without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Public folders (Download) inside external storage, as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        scan = Robolectric.setupActivity(TrashScanActivity.class);
        list = scan.findViewById(R.id.trash_scan_anim_view);
        // Waits while the scanning view is still visible. Each pass runs 100 ms of looper time and
        // sleeps 10 ms of real time so background scan work can progress. The cap of 300 passes
        // keeps a stuck scan from hanging the run. The final idle lets work posted at the end of
        // the scan run.
        for (int i = 0; i < 300 && scan.findViewById(R.id.trash_scan_file).getVisibility() == View.VISIBLE; i++) {
            idle(100);
            Thread.sleep(10);
        }
        idle(600);
    }

    private FileGroupBean group(int g) {
        return ((FileCleanAdapter) list.getExpandableListAdapter()).getGroup(g);
    }

    /** Scrolls the row into view, as the user would, and returns it. */
    private View row(long packed) {
        // A ListView only holds child views for visible rows, so it scrolls the row into view
        // first, then turns its flat position into an index relative to the first visible row.
        list.setSelection(list.getFlatListPosition(packed));
        idle(20);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private void tickGroup(int g) {
        row(getPackedPositionForGroup(g)).findViewById(R.id.item_group_checkbox).performClick();
        idle(50);
    }

    /** Ticks the file of that name in group g (files come in the order the folder lists them). */
    private void tickChild(int g, String name) {
        // Linear search by file name. A name that is not in the group runs past the end of the
        // list and throws.
        int c = 0;
        while (!group(g).getFileChildBeans().get(c).getAppName().equals(name)) {
            c++;
        }
        // Child rows exist only while their group is expanded, so a collapsed group is opened with
        // a click on its header first.
        if (!list.isGroupExpanded(g)) {
            row(getPackedPositionForGroup(g)).performClick();
            idle(300);
        }
        row(getPackedPositionForChild(g, c)).findViewById(R.id.item_child_checkbox).performClick();
        idle(50);
    }

    /**
     * Joins the size and unit views, for example "5" and "MB" as "5 MB".
     */
    private String shown() {
        return ((TextView) scan.findViewById(R.id.trash_scan_cache)).getText() + " "
                + ((TextView) scan.findViewById(R.id.trash_scan_type)).getText();
    }

    private long stored() {
        return SettingsStore.getInstance(app).getTotalTrash();
    }

    /** Junk of every kind; groups come in scan order: APKs, caches, downloads, large files. */
    private void makeJunk() throws Exception {
        // Sizes add up to 4000 bytes of APKs, 8000 bytes of downloads, 5 MiB of app cache and 10
        // MiB of large files. notes.txt and small.jpg fit no group, and the 50 KiB package cache
        // does not show in the cache group.
        file("a.apk", 1000);
        file("b.apk", 3000);
        file("notes.txt", 500);
        file("Download/d1.zip", 2000);
        file("Download/d2.pdf", 6000);
        file("Movies/big.mp4", 10 * MIB);
        file("Movies/small.jpg", 700);
        cachedApp("com.example.cached", 5 * MIB);
        cachedApp("com.example.tiny", 50 * 1024);
    }

    @Test
    public void scanListsJunkAndTicksUpdateSelectedAndStoredSize() throws Exception {
        makeJunk();
        runScan();
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        String[] titles = {"Useless APKs", "System cache", "Downloads", "Large files"};
        long[] totals = {4000, 5 * MIB, 8000, 10 * MIB};
        int[] children = {2, 1, 2, 1};
        for (int g = 0; g < 4; g++) {
            assertEquals(titles[g], group(g).getGroupTitle());
            assertEquals(totals[g], group(g).getGroupTotal());
            assertEquals(children[g], group(g).getFileChildBeans().size());
        }
        assertEquals("com.example.cached", group(1).getFileChildBeans().get(0).getPackageName());
        assertEquals("big.mp4", group(3).getFileChildBeans().get(0).getAppName());
        // 15 MiB plus 12000 bytes is shown rounded as 15MB.
        assertEquals("Total found: 15MB", ((TextView) scan.findViewById(R.id.trash_scan_total_cache)).getText().toString());
        // The cache group starts ticked.
        assertEquals("5 MB", shown());
        assertEquals(5 * MIB, stored());

        // Step by step: the APK group adds 4000, d2.pdf adds 6000 to reach 5 MiB + 10000, and
        // unticking the cache group leaves 10000 bytes. That is shown as 10000 / 1024 ≈ 9.77, so
        // "9.8 KB".
        tickGroup(0);
        assertEquals(5 * MIB + 4000, stored());
        tickChild(2, "d2.pdf");
        assertEquals(5 * MIB + 10000, stored());
        assertEquals("5 MB", shown());
        tickGroup(1);
        assertEquals(10000, stored());
        assertEquals("9.8 KB", shown());
    }

    /** A phone refuses freeing every app's cache to apps that are not the system's (Android 6+). */
    @Implements(PackageManager.class)
    public static class PhonePackageManager extends ShadowPackageManager {
        /**
         * Every call throws SecurityException, so the clean must get past this failure and still
         * clear what it can.
         */
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            throw new SecurityException("Neither user nor current process has android.permission.CLEAR_APP_CACHE");
        }
    }

    @Test
    @Config(shadows = PhonePackageManager.class)
    public void cleanUpDeletesTickedFilesAndShowsTheCleanedSize() throws Exception {
        makeJunk();
        runScan();
        tickChild(0, "b.apk");
        tickGroup(3);
        // The cache group, which starts ticked, plus b.apk plus big.mp4.
        long selected = 5 * MIB + 3000 + 10 * MIB;
        assertEquals(selected, stored());
        // Zeroing the time means the later check above zero shows that the clean recorded a new
        // time.
        SettingsStore.getInstance(app).setCleanerTime(0);
        File appCache = new File(app.getCacheDir(), "c.tmp");
        appCache.createNewFile();

        scan.findViewById(R.id.trash_scan_clean_up).performClick();
        File root = Environment.getExternalStorageDirectory();
        // These files are checked straight after the click with no idling, so their deletion has
        // already happened by the time performClick returns.
        for (String gone : new String[]{"b.apk", "Movies/big.mp4"}) {
            assertFalse(gone, new File(root, gone).exists());
        }
        for (String kept : new String[]{"a.apk", "notes.txt", "Download/d1.zip", "Download/d2.pdf", "Movies/small.jpg"}) {
            assertTrue(kept, new File(root, kept).exists());
        }
        assertTrue(scan.isFinishing());
        // The ticked cache group is cleaned: this app's own cache, as the system refuses the rest.
        for (int i = 0; i < 100 && appCache.exists(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertFalse(appCache.exists());

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(TrashCleanActivity.class.getName(), next.getComponent().getClassName());
        TrashCleanActivity clean = Robolectric.buildActivity(TrashCleanActivity.class, next).setup().get();
        // The report rounds 15 MiB + 3000 bytes to 15MB.
        assertEquals("Cleaned 15MB in total", ((TextView) clean.findViewById(R.id.trash_clean_info)).getText().toString());
        // View animations step one frame per clock advance: rotate, done mark, then the result.
        frames(4000);
        assertEquals(View.VISIBLE, clean.findViewById(R.id.trash_clean_other_actions).getVisibility());
        assertOnScreen(clean, R.id.clean_boost, R.id.clean_cool, R.id.clean_app_manager); // under the no-ad placeholder
        // Finishing the clean stored a fresh clean time.
        assertTrue(SettingsStore.getInstance(app).getCleanerTime() > 0);
        clean.findViewById(R.id.clean_boost).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionClosesWithToast() {
        // With both permissions denied, the screen asks for them, and the request is answered
        // below with two denials.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan = Robolectric.setupActivity(TrashScanActivity.class);
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(100);
        // The toast library shows its own view around the system message text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Storage permission denied", toast.getText().toString());
        assertTrue(scan.isFinishing());

        // An interrupted request comes back with no results: the screen closes the same way.
        scan = Robolectric.setupActivity(TrashScanActivity.class);
        // Empty permission and result arrays stand for an interrupted request.
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void groupTickAndChildTicksGiveTheSameTotal() throws Exception {
        makeJunk();
        runScan();
        // Ticking both downloads one by one marks the whole group as checked.
        tickChild(2, "d1.zip");
        tickChild(2, "d2.pdf");
        assertTrue(group(2).isCheck());
        long byChildren = stored();
        // Ticking a checked group unticks it, leaving only the 5 MiB cache. Ticking it again
        // restores the same total as the two child ticks.
        tickGroup(2);
        assertEquals(5 * MIB, stored());
        tickGroup(2);
        assertEquals(byChildren, stored());
        assertEquals(5 * MIB + 8000, byChildren);
        // A partly ticked group, then ticked whole, counts each file once.
        tickGroup(2);
        tickChild(2, "d1.zip");
        tickGroup(2);
        assertEquals(byChildren, stored());

        // With nothing ticked, the clean reports nothing cleaned.
        tickGroup(1);
        tickGroup(2);
        assertEquals(0, stored());
        scan.findViewById(R.id.trash_scan_clean_up).performClick();
        TrashCleanActivity clean = Robolectric.buildActivity(TrashCleanActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("Cleaned 0B in total", ((TextView) clean.findViewById(R.id.trash_clean_info)).getText().toString());
    }

    @Test
    public void groupRowRecycledForAnotherGroupTicksAndExpandsThatGroup() throws Exception {
        makeJunk();
        runScan();
        // Group 0's row is passed as the convertView when binding group 3, so its checkbox and
        // click must act on group 3. The total becomes the 5 MiB cache plus the 10 MiB large file.
        View recycled = list.getExpandableListAdapter().getGroupView(3, false, row(getPackedPositionForGroup(0)), list);
        recycled.findViewById(R.id.item_group_checkbox).performClick();
        recycled.performClick();
        idle(300);
        assertTrue(group(3).isCheck());
        assertFalse(group(0).isCheck());
        assertEquals(15 * MIB, stored());
        assertTrue(list.isGroupExpanded(3));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void nothingFoundShowsNoJunkTextAndSelectsNothing() throws Exception {
        file("notes.txt", 500);
        // A size left in the store from earlier. The scan must reset it to 0 when it finds
        // nothing.
        SettingsStore.getInstance(app).setTotalTrash(7 * MIB); // a previous clean's
        runScan();
        assertEquals(0, stored());
        assertEquals("0 MB", shown());
        assertEquals("Total found: 0B", ((TextView) scan.findViewById(R.id.trash_scan_total_cache)).getText().toString());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.trash_scan_no_junk).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.trash_scan_clean_up).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void fileOneByteUnderTenMibIsNotLarge() throws Exception {
        // One byte under 10 MiB is left out and exactly 10 MiB is listed, so the large-file rule
        // includes the boundary.
        file("Movies/almost.mkv", 10 * MIB - 1);
        file("Movies/big.mkv", 10 * MIB);
        runScan();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("big.mkv", group(0).getFileChildBeans().get(0).getAppName());
        assertEquals(1, group(0).getFileChildBeans().size());
    }
}
