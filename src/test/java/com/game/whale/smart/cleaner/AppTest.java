package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import app.booster.util.BatteryEstimator;
import app.booster.util.SettingsStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Base of the app's tests: a fresh app state for each test (the app's singletons outlive
 * Robolectric's per-test application), frames that follow the clock, and the phone state that
 * tests set up: battery, installed apps, time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetAppState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames run only as tests move the looper clock, with idle() or frames().
        ShadowChoreographer.setPaused(true);
        for (String name : new String[]{"app.booster.util.SettingsStore", "app.booster.util.GuideDialog",
                "app.booster.util.RegionConfig", "app.booster.util.AnalyticsTracker", "app.booster.util.BatteryEstimator",
                "com.game.whale.smart.cleaner.notification.NotifyBattery",
                "com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager"}) {
            // Each singleton's static instance is cleared, so the next getInstance builds it
            // against this test's application.
            setStatic(Class.forName(name), "instance", null);
        }
        // A static flag that also outlives the per-test application.
        SettingsStore.chargeRemindShown = false;
        // Scaled by the battery capacity whenever the estimator is made.
        BatteryEstimator.DEFAULT_LEFT_TIME = 60 * 60 * 240L;
        com.game.whale.smart.cleaner.common.AdStatus.setAdFree(false);
        // Every test starts with testFill off; the tests that need it set it themselves.
        b.h.b.c.b.p.testFill = false;
    }

    protected static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null target is allowed because the field is static.
        f.set(null, value);
    }

    /** Runs the main looper, with its clock, forward by the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the clock forward frame by frame: Robolectric steps a view animation once per frame,
     * and idle() runs one frame however far it moves the clock.
     */
    protected static void frames(long millis) {
        // 15 ms steps, about one frame at 60 Hz. frames(300) runs 20 steps, and frames(10) still
        // runs one.
        for (long t = 0; t < millis; t += 15) {
            idle(15);
        }
    }

    /** Each view has height after layout and shows on the screen. */
    protected static void assertOnScreen(Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            // getGlobalVisibleRect is false when the view is wholly clipped or off the screen.
            assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        }
    }

    /** Sets the battery state the system keeps in its sticky BATTERY_CHANGED broadcast. */
    protected Intent battery(int level, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // Sticky, so a receiver registered later still gets this state when it registers.
        app.sendStickyBroadcast(intent);
        return intent;
    }

    /** Installs a launchable app, optionally a system app and/or one that declares a service. */
    protected PackageInfo installApp(String packageName, boolean system, boolean withService) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.publicSourceDir = "/nonexistent/" + packageName + ".apk";
        if (withService) {
            ServiceInfo service = new ServiceInfo();
            service.packageName = packageName;
            service.name = packageName + ".Service";
            service.applicationInfo = info.applicationInfo;
            info.services = new ServiceInfo[]{service};
        }
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        // The MAIN/LAUNCHER filter makes the app show up in queries for launchable apps.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        return info;
    }
}
