/*
 * Drives the app from a cold start: the splash screen runs its delay and starts MainActivity, and
 * that intent is used to build the main screen. The test also starts the battery service by hand
 * and waits for the battery ring to reach the charge it set. It then lays out the window at
 * 1080×1920, prints every visible text and saves the drawing as a PNG. A second test checks that
 * leaving the splash early starts nothing.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.whale.smart.cleaner.activity.SplashActivity;
import com.game.whale.smart.cleaner.service.BatteryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would: SplashActivity runs out, MainActivity follows. Also the
 * README's start command, which prints MainActivity's texts and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensMainActivity() throws Exception {
        // The charge set here, 76, is what the ring must read as "76%" further down.
        battery(76, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // 3500 ms of idle is long enough for the splash to start MainActivity. The cancel test
        // waits 4000 ms to be sure it would have.
        idle(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built with the splash's own intent, so MainActivity gets the same extras it would get on
        // a device.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Android starts the service the battery page asked for.
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is run through create
        // and startCommand with start id 1.
        Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
        // The ring counts up in real time on its own thread; the clock stays short of the move to
        // the ad page.
        idle(1000);
        TextView percent = main.get().findViewById(R.id.view_battery_percent);
        // Waits at most 100 × 50 ms of wall time. The idle(1) lets the ring thread's posted
        // updates through on the main looper.
        for (int i = 0; i < 100 && !"76%".equals(percent.getText().toString()); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertEquals("76%", percent.getText().toString());
        View screen = main.get().getWindow().getDecorView();
        // An exact 1080×1920 measure and layout gives the detached window a real size to draw and
        // read.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("MainActivity shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screenshots if it
        // is missing.
        File png = new File("target/screenshots/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void leavingSplashEarlyCancelsTheLaunch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroyed well before the 3500 ms the launch needs, so the idle after it shows whether
        // the pending start was dropped.
        splash.pause().stop().destroy();
        idle(4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children. Texts are gathered
        // depth first, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
