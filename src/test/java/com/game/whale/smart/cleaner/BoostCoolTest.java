/*
 * Tests phone boost and phone cool against apps the test installs, with ActivityManager replaced
 * by the Kills shadow so each background kill is recorded and raises the reported free memory.
 * Each test starts from a 1024 MB baseline, an empty kill list and one killable app,
 * "com.example.game". Background task work runs inline, so the kills can be read right after the
 * screen starts or after a short idle. The tests then check the freed-memory text, which views end
 * shown and hidden, and which screen each follow-up button opens. One test covers the apps that
 * must be spared: a system app, a whitelisted app and an app with no service.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.booster.util.DeviceUtils;
import app.booster.util.WhitelistStore;

import com.game.whale.smart.cleaner.activity.AppManagerActivity;
import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.PhoneCoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Phone boost and phone cool, on installed apps the tests make. */
@Config(shadows = BoostCoolTest.Kills.class)
public class BoostCoolTest extends AppTest {
    /**
     * 1024 * 1024 is int arithmetic that fits, and the result is stored as a long. That makes
     * every product with MB below long math, so values such as 1280 MB do not overflow int.
     */
    private static final long MB = 1024 * 1024;

    /** Keeps every killed package (Robolectric keeps only the last); each kill frees 256 MB. */
    @Implements(ActivityManager.class)
    public static class Kills extends ShadowActivityManager {
        /**
         * Static and shared by every test, so phone() clears it before each one. setMemory also
         * reads its size, so clearing it resets the memory count too.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // The memory follows the running kill count, not this one call: one kill gives 1024 +
            // 256 = 1280 MB and two give 1536 MB. Clearing the list makes the next kill give 1280
            // MB again.
            setMemory(1024 * MB + killed.size() * 256 * MB);
        }

        static void setMemory(long available) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            info.availMem = available;
            new ShadowActivityManager().setMemoryInfo(info);
        }
    }

    @Before
    public void phone() {
        Kills.killed.clear();
        // One kill lifts availMem to 1280 MB, and the boost test then expects "256MB" freed. When
        // nothing is killed availMem stays where it is, and "0B" is expected.
        Kills.setMemory(1024 * MB);
        // The tasks' work runs as they are started; their results still arrive on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Non-system and with a service, so every test expects this package to be killed unless it
        // is whitelisted.
        installApp("com.example.game", false, true);
    }

    /** An installed app, with the icon Android would give it. */
    @Override
    protected PackageInfo installApp(String packageName, boolean system, boolean withService) {
        // The icon is registered before the base install, so the cool screen has a drawable to fly
        // for each killed app.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        return super.installApp(packageName, system, withService);
    }

    @Test
    public void boostKillsAppsShowsFreedMemoryAndResult() {
        PhoneBoostActivity boost = Robolectric.setupActivity(PhoneBoostActivity.class);
        // Read straight after setup with no idling, because the inline executor has already run
        // the kill.
        assertEquals(Arrays.asList("com.example.game"), Kills.killed);
        frames(3000);
        assertEquals("Memory freed: 256MB", text(boost, R.id.boost_info));
        assertResultShown(boost, R.id.boost_layout, R.id.boost_other_actions, R.id.boost_done_bg);
        // No ad fill: the follow-up buttons stay below the placeholder, on screen.
        assertOnScreen(boost, R.id.boost_clean, R.id.boost_cool, R.id.boost_app_manager);
        // The argument 1 here pairs with the argument 2 in the cool test. Each screen's run leaves
        // its own reminder not due.
        assertFalse(DeviceUtils.isReminderDue(app, 1));
        boost.findViewById(R.id.boost_cool).performClick();
        assertOpened(boost, PhoneCoolActivity.class);
    }

    @Test
    public void coolKillsAppsFliesIconsAndShowsResultAfterInterstitial() {
        installApp("com.example.chat", false, true);
        b.h.b.c.b.p.testFill = true;
        PhoneCoolActivity cool = Robolectric.setupActivity(PhoneCoolActivity.class);
        // Unlike boost, the cool kills are only checked after a short idle. Their order is not
        // fixed, so they are compared sorted.
        idle(100);
        assertEquals(Arrays.asList("com.example.chat", "com.example.game"), sorted(Kills.killed));
        // One flying icon per killed app, summed over all four containers.
        assertEquals(2, coolIcons(cool));
        frames(3000);
        assertResultShown(cool, R.id.cool_layout, R.id.cool_other_actions, R.id.cool_done_bg);
        assertFalse(DeviceUtils.isReminderDue(app, 2));
        cool.findViewById(R.id.cool_app_manager).performClick();
        assertOpened(cool, AppManagerActivity.class);
    }

    @Test
    public void whitelistedSystemAndServicelessAppsAndThisAppAreSpared() {
        installApp("com.example.system", true, true);
        installApp("com.example.kept", false, true);
        installApp("com.example.plain", false, false);
        new WhitelistStore().addToWhitelist(app, "com.example.kept");

        Robolectric.setupActivity(PhoneBoostActivity.class);
        assertEquals(Arrays.asList("com.example.game"), Kills.killed);

        // The list keeps growing across screens, so it is cleared to count only the cool run's
        // kills.
        Kills.killed.clear();
        PhoneCoolActivity cool = Robolectric.setupActivity(PhoneCoolActivity.class);
        idle(100);
        assertEquals(Arrays.asList("com.example.game"), Kills.killed);
        assertEquals(1, coolIcons(cool));
        frames(3000);
        assertOnScreen(cool, R.id.cool_clean, R.id.cool_boost, R.id.cool_app_manager);

        // With every app spared, nothing is freed.
        new WhitelistStore().addToWhitelist(app, "com.example.game");
        PhoneBoostActivity boost = Robolectric.setupActivity(PhoneBoostActivity.class);
        frames(3000);
        // Here the list still holds the cool run's one kill, so availMem stays at 1280 MB. With no
        // new kill nothing changes, which gives "0B".
        assertEquals("Memory freed: 0B", text(boost, R.id.boost_info));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts in natural String order. Working on a copy leaves the shared
        // kill list in its recorded order.
        copy.sort(null);
        return copy;
    }

    private static int coolIcons(Activity cool) {
        int icons = 0;
        for (int id : new int[]{R.id.cool_container_1, R.id.cool_container_2, R.id.cool_container_3, R.id.cool_container_4}) {
            // The icons may be spread over the containers, so only the total is checked.
            icons += ((ViewGroup) cool.findViewById(id)).getChildCount();
        }
        return icons;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The progress view must be gone while both the result view and its background are visible.
     */
    private static void assertResultShown(Activity activity, int progress, int result, int background) {
        assertEquals(View.GONE, activity.findViewById(progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(background).getVisibility());
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order. The source screen must also be finishing.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
