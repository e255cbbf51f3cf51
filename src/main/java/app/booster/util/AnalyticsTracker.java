/*
 * Sends each event to both Umeng's MobclickAgent and Firebase Analytics and writes a debug log
 * line, through a lazily created singleton. The value sent is the default locale's country code
 * followed by the caller's value.
 */
package app.booster.util;

import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Context context;
    /**
     * These are event names for callers; they are public and not final.
     */
    public static String MAIN_AUTO_OPTIMIZE = "mainAutoOptimize";
    public static String MAIN_TRASH_CLEAN = "mainTrashClean";
    public static String MAIN_PHONE_BOOST = "mainPhoneBoost";

    public static String MAIN_PHONE_COOL = "mainPhoneCool";

    public static String MAIN_APP_MANAGER = "mainAppManager";

    private AnalyticsTracker(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        firebaseAnalytics.setUserProperty("CHANNEL", "G_SmartCleaner");
        this.context = context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces each character other than ASCII letters, digits and underscore, for example
     * "main-Boost 1" becomes "main_Boost_1". Firebase accepts only these characters in names.
     */
    private String sanitizeKey(String key) {
        return RegexUtils.getReplaceAll(key, "[^a-zA-Z0-9_]", "_");
    }


    public void logEvent(String eventName, String value) {
        //友盟的方式
        MobclickAgent.onEvent(context, eventName, Locale.getDefault().getCountry() + value);
        Bundle bundle = new Bundle();
        String sanitizedKey = sanitizeKey(eventName);
        // The parameter key is the same as the sanitized event name. For example, with country US
        // and value "click" it holds "USclick".
        bundle.putString(sanitizedKey, Locale.getDefault().getCountry() + value);
        firebaseAnalytics.logEvent(sanitizedKey, bundle);
        LogUtils.dTag("fireBaseUtils", "key：" + eventName, new StringBuilder("value：").append(Locale.getDefault().getCountry()).append(value).toString());
    }

}
