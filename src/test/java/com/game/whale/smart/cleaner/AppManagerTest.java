/*
 * Drives AppManagerActivity's expandable list over three installed apps: two user apps, one of
 * which declares a service, and one system app. Setup waits for the background load to fill the
 * adapter. Each test then clicks group rows to expand or collapse them, starts an uninstall and
 * returns its result, or opens an app's details. Row indexes are the list's child positions, so
 * they shift when a group above them expands.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.game.whale.smart.cleaner.activity.AppManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The app manager lists user and system apps, expands groups, uninstalls, opens details. */
public class AppManagerTest extends AppTest {
    private AppManagerActivity manager;
    private ExpandableListView list;

    @Before
    public void openWithApps() throws Exception {
        installApp("com.example.chat", false, false);
        installApp("com.example.game", false, true);
        installApp("com.example.system", true, false);
        manager = Robolectric.setupActivity(AppManagerActivity.class);
        list = manager.findViewById(R.id.app_manager_anim_view);
        // The apps load on a thread of their own; the list follows 100 ms after.
        for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            // The real sleep gives the loading thread time to run, and the idle runs what it posts
            // to the main looper. The loop stops after at most 100 rounds.
            Thread.sleep(10);
            idle(20);
        }
        idle(20);
    }

    @Test
    public void groupsAppsExpandsCollapsesUninstallsAndOpensDetails() {
        // A group row's text is its name and its child count, joined by a space.
        assertEquals("User apps 2", rowText(0));
        assertEquals("System apps 1", rowText(1));

        // frames rather than idle, because the expand is animated and Robolectric steps the
        // animation once per frame.
        list.getChildAt(0).performClick();
        frames(300);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("com.example.chat", text(list.getChildAt(1), R.id.item_child_name));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_child_uninstall).getVisibility());
        // With group 0 open on two children, the system group row has moved down to position 3.
        assertEquals("System apps 1", rowText(3));

        list.getChildAt(1).findViewById(R.id.item_child_uninstall).performClick();
        // RESULT_OK removes the chat row, and the user group's count drops to 1.
        finishUninstall(Activity.RESULT_OK, "com.example.chat");
        assertEquals("User apps 1", rowText(0));
        assertEquals("com.example.game", text(list.getChildAt(1), R.id.item_child_name));

        // A click on a child row opens the system details screen for that package.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(manager).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        // Clicking the open group collapses it, which puts the system group row back at position
        // 1.
        list.getChildAt(0).performClick();
        frames(300);
        assertFalse(list.isGroupExpanded(0));
        list.getChildAt(1).performClick();
        frames(300);
        assertTrue(list.isGroupExpanded(1));
        assertEquals("com.example.system", text(list.getChildAt(2), R.id.item_child_name));
        // System apps show no uninstall button.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.item_child_uninstall).getVisibility());
    }

    @Test
    public void cancelledUninstallKeepsTheRow() {
        list.getChildAt(0).performClick();
        frames(300);
        // Position 2 is the second user app, com.example.game.
        list.getChildAt(2).findViewById(R.id.item_child_uninstall).performClick();
        // A cancelled result leaves the row in place and the count at 2.
        finishUninstall(Activity.RESULT_CANCELED, "com.example.game");
        assertEquals("User apps 2", rowText(0));
        assertEquals("com.example.game", text(list.getChildAt(2), R.id.item_child_name));
    }

    @Test
    public void groupRowRecycledForAnotherGroupExpandsThatGroup() {
        // Rebinds row 0's view to group 1, as the list does when it recycles a row. The click must
        // then act on the group the view is now bound to.
        View recycled = list.getExpandableListAdapter().getGroupView(1, false, list.getChildAt(0), list);
        recycled.performClick();
        frames(300);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // The arrow rotation follows expansion: 0 for the collapsed group 0 and 180 for the
        // expanded group 1.
        assertEquals(0f, list.getChildAt(0).findViewById(R.id.item_group_arrow).getRotation(), 0f);
        assertEquals(180f, list.getChildAt(1).findViewById(R.id.item_group_arrow).getRotation(), 0f);
    }

    private void finishUninstall(int result, String packageName) {
        // Takes the pending uninstall request, checks its action and package URI, then delivers
        // the result the way the system would.
        ShadowActivity.IntentForResult uninstall = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:" + packageName, uninstall.intent.getDataString());
        shadowOf(manager).receiveResult(uninstall.intent, result, null);
        // Gives the activity 50 ms to apply the result to the list.
        idle(50);
    }

    private String rowText(int row) {
        View view = list.getChildAt(row);
        return text(view, R.id.item_group_name) + " " + text(view, R.id.item_group_size);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
