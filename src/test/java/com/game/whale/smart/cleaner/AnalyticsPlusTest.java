/*
 * Tests two areas. First, an event logged through the app reaches both analytics libraries with
 * the default locale's country as its value. The event lines are read back from Robolectric's log
 * under the tags FirebaseAnalytics and Umeng. Second, PlusClientFactory builds a client from
 * ClientSettings and PlusOptions whose session carries the account name, scopes, actions and
 * package names. The settings and both listeners are fields, so assertSame can check that the
 * client keeps the very objects passed in.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.accounts.Account;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import app.booster.util.AnalyticsTracker;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.plus.internal.zzn;
import com.google.android.gms.signin.SignInOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import b.h.b.c.o.e.h_2;
import plus.api.PlusClientFactory;
import plus.api.PlusOptions;

/** The analytics events and the Plus client. */
public class AnalyticsPlusTest extends AppTest {
    /**
     * The account name and the single scope "profile" are what the session assertions expect back.
     */
    private final ClientSettings settings = new ClientSettings(new Account("me@example.com", "com.google"),
            new HashSet<>(Arrays.asList(new Scope("profile"))), Collections.emptyMap(), 0, null, null, null,
            SignInOptions.DEFAULT);
    private final GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };
    /**
     * Both callbacks do nothing; the tests only compare them by identity.
     */
    private final GoogleApiClient.OnConnectionFailedListener failed = result -> { };

    @Test
    public void boostButtonSendsEventToBothAnalytics() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_boost).performClick();
        String country = Locale.getDefault().getCountry();
        // The event name and the bundle key are both mainPhoneBoost, and the value is the country
        // code.
        assertEquals(List.of("logEvent mainPhoneBoost Bundle[{mainPhoneBoost=" + country + "}]"), logs("FirebaseAnalytics"));
        assertEquals(List.of("onEvent mainPhoneBoost " + country), logs("Umeng"));
    }

    @Test
    public void keyWithSymbolsIsCleanedForFirebase() {
        // For the first library, hyphens, dots and spaces in the key become underscores, so
        // "main-boost.v2 x" turns into "main_boost_v2_x". The second library gets the key
        // unchanged. In both, the value is the country followed by the given "!".
        AnalyticsTracker.getInstance(app).logEvent("main-boost.v2 x", "!");
        String country = Locale.getDefault().getCountry();
        assertEquals(List.of("logEvent main_boost_v2_x Bundle[{main_boost_v2_x=" + country + "!}]"), logs("FirebaseAnalytics"));
        assertEquals(List.of("onEvent main-boost.v2 x " + country + "!"), logs("Umeng"));
    }

    @Test
    public void factoryBuildsClientFromSettingsAndOptions() {
        h_2 client = build(new PlusOptions.Builder(Arrays.asList("AddActivity")));
        assertSame(app, client.getContext());
        assertSame(settings, client.getSettings());
        assertSame(connected, client.getConnectedListener());
        assertSame(failed, client.getConnectionFailedListener());
        zzn session = client.getSession();
        assertEquals("me@example.com", session.getAccountName());
        assertArrayEquals(new String[]{"profile"}, session.getScopes());
        // The session's actions come from the options' set: one action in, one action out.
        assertArrayEquals(new String[]{"AddActivity"}, session.getActions());
        assertEquals(app.getPackageName(), session.getAuthPackageName());
        assertEquals(app.getPackageName(), session.getCallingPackageName());
    }

    @Test
    public void nullOptionsGiveDefaultsAndOptionsOfAnotherTypeThrow() {
        // Null options give the session an empty actions array.
        assertArrayEquals(new String[0], build(null).getSession().getActions());
        // A String passed where PlusOptions is expected fails the factory's cast.
        assertThrows(ClassCastException.class, () -> build("options"));
    }

    private h_2 build(Object options) {
        return (h_2) new PlusClientFactory().buildClient(app, Looper.getMainLooper(), settings, options, connected, failed);
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only event lines and drops anything else logged under the same tag.
            if (item.msg.startsWith("logEvent ") || item.msg.startsWith("onEvent ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}
