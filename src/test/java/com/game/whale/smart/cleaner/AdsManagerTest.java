/*
 * Robolectric tests of AdsManager's ad flow. They cover the splash and boost screens showing
 * interstitials and native ads, and the no-fill path that leaves a placeholder. They also cover a
 * click limit kept in SettingsStore that switches ads off inside a 12-hour window, and the
 * ad-free, blocked-region and no-ads-deadline switches. The last group loads, shows and reloads
 * rewarded, rewarded-interstitial and app-open ads. Each test sets p.testFill itself, and AppTest
 * clears it and the singletons before each test. The start and loadedInterstitial helpers create
 * the manager before any activity, so the manager observes that activity coming to the front.
 */
package com.game.whale.smart.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.booster.util.RegionConfig;
import app.booster.util.SettingsStore;

import com.game.whale.smart.cleaner.activity.PhoneBoostActivity;
import com.game.whale.smart.cleaner.activity.SplashActivity;
import com.game.whale.smart.cleaner.common.AdStatus;
import com.game.whale.smart.cleaner.common.ads.AdEnum;
import com.game.whale.smart.cleaner.model.BlockCountryBean;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;
import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import b.h.b.c.b.k;
import b.h.b.c.b.p;

/** AdsManager over the ads stand-in (no fill unless p.testFill). */
public class AdsManagerTest extends AppTest {
    /**
     * One hour in milliseconds, used to back-date the stored click window.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * Read when JUnit creates the instance for each test, so restoreDeadline can put back the
     * static value that tests below overwrite.
     */
    private final long deadline = RegionConfig.noAdsDeadline;
    private Activity activity;
    private AdsManager ads;

    @After
    public void restoreDeadline() {
        RegionConfig.noAdsDeadline = deadline;
    }

    @Test
    public void splashShowsInterstitialAndClosingItOpensMain() {
        p.testFill = true;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs 3 s of main-looper time, so the splash's delayed work runs before the interstitial
        // is fetched.
        idle(3000);
        k ad = AdsManager.getInstance(splash).getInterstitial(splash, AdEnum.INTERSTITIAL_SPLASH, null);
        assertTrue(ad.f());
        // After 500 ms more, the assertions show the interstitial has changed state, MainActivity
        // is the next started activity and the splash is finishing.
        idle(500);
        assertFalse("shown", ad.f());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void boostShowsNativeAdAndInterstitialThenResult() {
        p.testFill = true;
        // Sets the frame interval to 100 ms, matching each idle(100) below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        PhoneBoostActivity boost = Robolectric.setupActivity(PhoneBoostActivity.class);
        idle(100);
        TemplateView nativeView = boost.findViewById(R.id.boost_native_view);
        // No placeholder tag means the native template was filled; its first child then holds the
        // "Ad" label.
        assertNull(nativeView.findViewWithTag("noAdViewTag"));
        assertEquals("Ad", ((TextView) nativeView.getChildAt(0)).getText().toString());
        k ad = AdsManager.getInstance(boost).getInterstitial(boost, AdEnum.INTERSTITIAL_BOOST, null);
        assertTrue(ad.f());
        // Polls at most 40 times, which is 4 s of looper time, for the result screen to become
        // visible.
        for (int i = 0; i < 40 && boost.findViewById(R.id.boost_done_bg).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertFalse("shown", ad.f());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.boost_done_bg).getVisibility());
        assertEquals(View.GONE, boost.findViewById(R.id.boost_layout).getVisibility());
    }

    @Test
    public void noFillKeepsPlaceholderAndStopsAtKeyWithoutFallback() {
        // testFill stays false here, so none of the loads below get an ad.
        start();
        TemplateView view = new TemplateView(activity, null);
        ads.loadNativeAd(activity, view, AdEnum.NATIVE_MAIN);
        ads.preloadInterstitialArray(activity, AdEnum.INTERSTITIAL_BOOST);
        // Null both before and after the idle: with no fill, nothing comes back for this key.
        assertNull(ads.getRewardedInterstitial(activity, AdEnum.INTERSTITIAL_COOL));
        idle(100);
        // The template's only child is the placeholder view tagged noAdViewTag.
        assertEquals(1, view.getChildCount());
        assertNotNull(view.findViewWithTag("noAdViewTag"));
        assertFalse(ads.isInterstitialReady(ads.getInterstitial(activity, AdEnum.INTERSTITIAL_BOOST, null)));
        assertNull(ads.getRewardedInterstitial(activity, AdEnum.INTERSTITIAL_COOL));
    }

    @Test
    public void fifthClickInWindowIsSavedAndStopsAds() throws Exception {
        // Four clicks already fall in a window that opened an hour ago, so the click below is the
        // fifth inside the window.
        clicks(4, System.currentTimeMillis() - HOUR);
        p.testFill = true;
        k ad = loadedInterstitial();
        assertTrue(ads.isInterstitialReady(ad));
        // Reads the ad's listener field by reflection and calls onAdClicked directly, as a real
        // click would.
        Field listener = k.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((b.h.b.c.b.c_2) listener.get(ad)).onAdClicked();
        assertEquals(5, SettingsStore.getInstance(app).getAdsClick());
        // At five clicks the same interstitial reports not ready, and a new native load gets the
        // placeholder.
        assertFalse(ads.isInterstitialReady(ad));
        TemplateView view = new TemplateView(activity, null);
        ads.loadNativeAd(activity, view, AdEnum.NATIVE_MAIN);
        idle(100);
        assertNotNull(view.findViewWithTag("noAdViewTag"));
    }

    @Test
    public void limitHoldsWithinTwelveHoursAndResetsAfter() throws Exception {
        // Five clicks in a window 11 hours old, which is still within 12 hours, so ads stay off.
        clicks(5, System.currentTimeMillis() - 11 * HOUR);
        p.testFill = true;
        assertFalse(ads().isInterstitialReady(loadedInterstitial()));

        // Clearing the singleton makes the next getInstance build a new manager that reads the
        // stored clicks again.
        setStatic(AdsManager.class, "instance", null);
        // Window 13 hours old, past 12: the new manager resets the count to 0 and starts a new
        // window near the current time, as the last two asserts check.
        clicks(5, System.currentTimeMillis() - 13 * HOUR);
        k ad = loadedInterstitial();
        assertTrue(ads.isInterstitialReady(ad));
        assertEquals(0, SettingsStore.getInstance(app).getAdsClick());
        assertTrue(SettingsStore.getInstance(app).getAdsClickTime() > System.currentTimeMillis() - HOUR);
    }

    @Test
    public void adFreeNoAdsRegionAndNoAdsPeriodTurnAdsOff() {
        p.testFill = true;
        k ad = loadedInterstitial();
        assertTrue(ads.isInterstitialReady(ad));
        // Each switch below is checked on the same loaded ad, so readiness is worked out at call
        // time, not when the ad was loaded.
        AdStatus.setAdFree(true);
        assertFalse(ads.isInterstitialReady(ad));
        AdStatus.setAdFree(false);

        BlockCountryBean.Data blocked = new BlockCountryBean().new Data();
        // Puts this device's default-locale country, lowercased, second in a comma-separated list,
        // so matching must look past the first entry.
        blocked.setNoAdsCountry("cn," + Locale.getDefault().getCountry().toLowerCase(Locale.ROOT));
        RegionConfig.getInstance().setBlockCountries(Collections.singletonList(blocked));
        assertFalse(ads.isInterstitialReady(ad));
        // A null block list lifts the region block, and the same ad is ready again.
        RegionConfig.getInstance().setBlockCountries(null);
        assertTrue(ads.isInterstitialReady(ad));

        // A no-ads deadline one hour ahead turns ads off; restoreDeadline puts the old value back
        // afterwards.
        RegionConfig.noAdsDeadline = System.currentTimeMillis() + HOUR;
        assertFalse(ads.isInterstitialReady(ad));
    }

    @Test
    public void rewardedRewardedInterstitialAndAppOpenLoadShowAndReload() {
        p.testFill = true;
        start();
        AdEnum place = AdEnum.INTERSTITIAL_EXIT;
        List<Object> events = new ArrayList<>();
        b.h.b.c.b.k0.c_2 rewarded = ads.getRewardedAd(activity, place);
        assertNull(ads.getRewardedInterstitial(activity, place));
        ads.preloadAppOpenAd(place);
        // Straight after the requests nothing has loaded yet; the loads complete during the idle
        // below.
        assertFalse(ads.isRewardedAdReady(rewarded) || ads.isAppOpenAdReady());
        idle(100);

        assertTrue(ads.isRewardedAdReady(rewarded));
        ads.showRewardedAd(activity, rewarded, place, events::add);
        b.h.b.c.b.l0.a_2 rewardedInterstitial = ads.getRewardedInterstitial(activity, place);
        ads.showRewardedInterstitial(activity, rewardedInterstitial, place, events::add);
        // Fetched again right after showing, the rewarded interstitial is null while its
        // replacement loads.
        assertNull("reloading", ads.getRewardedInterstitial(activity, place));
        assertTrue(ads.isAppOpenAdReady());
        ads.showOpenAd(() -> events.add("open closed"), place);
        // All three callbacks have already run by this point, in call order: two rewards carrying
        // the place, then the app-open close.
        assertEquals(List.of(place, place, "open closed"), events);
        // Showing used up both ads, so neither reports ready.
        assertFalse(ads.isRewardedAdReady(rewarded) || ads.isAppOpenAdReady());

        idle(100);
        // After another 100 ms all three ad kinds are loaded again.
        assertTrue(ads.isRewardedAdReady(ads.getRewardedAd(activity, place)));
        assertNotNull(ads.getRewardedInterstitial(activity, place));
        assertTrue(ads.isAppOpenAdReady());
    }

    @Test
    public void appOpenAdShowsOverTheFrontActivityAfterAnOlderOneIsDestroyed() {
        p.testFill = true;
        // The manager is made before either activity so it sees both start.
        AdsManager.getInstance(app);
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        start();
        // The older activity is destroyed after the newer one is in front; the app-open ad still
        // shows and its close callback runs.
        older.pause().stop().destroy();
        ads.preloadAppOpenAd(AdEnum.INTERSTITIAL_EXIT);
        idle(100);
        List<Object> events = new ArrayList<>();
        ads.showOpenAd(() -> events.add("open closed"), AdEnum.INTERSTITIAL_EXIT);
        assertEquals(List.of("open closed"), events);
    }

    /** The stored click count and window start, as a previous run left them. */
    private void clicks(int count, long windowStart) {
        SettingsStore.getInstance(app).setAdsClick(count);
        SettingsStore.getInstance(app).setAdsClickTime(windowStart);
    }

    /** Makes the manager first, so that it sees the activity come to the front. */
    private void start() {
        // Only the first call in a test builds the activity; later calls reuse it.
        if (activity == null) {
            AdsManager.getInstance(app);
            activity = Robolectric.setupActivity(Activity.class);
        }
        ads = AdsManager.getInstance(activity);
    }

    private AdsManager ads() {
        start();
        return ads;
    }

    private k loadedInterstitial() {
        start();
        // Preloads the trash-screen interstitial, runs 100 ms so the load can complete, then
        // fetches it.
        ads.preloadInterstitialArray(activity, AdEnum.INTERSTITIAL_TRASH);
        idle(100);
        return ads.getInterstitial(activity, AdEnum.INTERSTITIAL_TRASH, null);
    }
}
