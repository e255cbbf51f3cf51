/*
 * Keeps one process-wide manager that loads, caches and shows banner, interstitial, rewarded,
 * rewarded-interstitial, native and app-open ads for AdEnum entries. Most load and show paths
 * first pass canShowAds, which combines a persisted click counter (at most 5 per 12-hour window)
 * with the ad-free and ad-disabled flags. Loaded objects live in per-type maps keyed by
 * AdEnum.getKey(). Their callbacks reload the base key after a close and try the "_1" then "_2"
 * keys after a failed load. Activity lifecycle callbacks track the foreground activity that
 * showOpenAd needs. Callers are expected to preload, then check readiness, then show.
 */
package com.game.whale.smart.cleaner.utils.AdsUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import b.h.b.a.a.b_2;
import b.h.b.c.b.c_2;
import b.h.b.c.b.e_2;
import b.h.b.c.b.f_2;
import b.h.b.c.b.p;
import b.h.b.c.b.t;
import b.h.b.c.b.z.a_2;

import com.game.whale.smart.cleaner.App;
import com.game.whale.smart.cleaner.R;
import app.booster.util.SettingsStore;
import com.game.whale.smart.cleaner.common.AdStatus;
import app.booster.util.DeviceUtils;
import com.game.whale.smart.cleaner.common.ads.AdEnum;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import h.b.a.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A wrapper class to manage ad creation and displaying 管理广告，对广告接口进行统一再封装
 * 范例用法：
 * AdsManager.getInstance(context).preload##(activity, 广告枚举);
 * ...自定义回调...
 * if (!AdsManager.getInstance(context).is##Ready(广告对象)) { return; }
 * AdsManager.getInstance(context).show##(广告对象);
 */
public class AdsManager extends c_2 implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AdsManager";
    public static final int AD_TYPE_1 = 1;
    /**
     * Compared with AdEnum.getType() in the two reload helpers to choose between rebuilding an
     * interstitial and loading a native ad.
     */
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_NATIVE = 3;
    public static final int AD_TYPE_4 = 4;
    public static final int AD_TYPE_5 = 5;
    public static final int AD_TYPE_6 = 6;
    /**
     * Public and mutable; loadNativeAd reads it when choosing the ad unit for its builder.
     */
    public static String fallbackAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    /**
     * Clicks allowed per window: canShowAds lets counts 0 to 4 through and blocks at 5 until the
     * counter is reset.
     */
    private final int adLimit = 5;
    private static AdsManager instance;
    /**
     * Replaced on every getInstance call, so it holds the context of the most recent caller.
     */
    private Context context;
    /**
     * Static builder created once in getInstance, after the constructor has run; each f() call on
     * it yields the e_2 request passed to interstitial, native and app-open loads.
     */
    private static e_2.a_2 adRequest;
    /**
     * In-memory copy of the persisted count; every onAdClicked in the interstitial and native
     * callbacks increments it and saves it at once.
     */
    private int clickCount = 0;
    private SettingsStore adPreferences;
    /**
     * Replaced by each loadAppOpenAd call that gets past the readiness check.
     */
    private a_2.a_3 appOpenLoadCallback;
    /**
     * Set together with lastAppOpenTime in the load callback and cleared after the ad is
     * dismissed; readiness needs both a non-null value and a load time under 4 hours old.
     */
    private a_2 appOpenAd = null;
    private long lastAppOpenTime = 0;
    /**
     * Static and shared: the full-screen callback sets it on c() and clears it on a(), and
     * showOpenAd refuses to show while it is set.
     */
    private static boolean isShowingOpenAd = false;
    /**
     * Updated only by onActivityStarted, onActivityResumed and onActivityDestroyed; it is the
     * activity the app-open ad is shown on.
     */
    private Activity currentActivity;
    /**
     * Keyed by AdEnum.getKey(), including fallback keys such as "X_1"; a new object for a key
     * replaces the old one.
     */
    private HashMap<String, b.h.b.c.b.k> interstitialAds = new HashMap<>();
    /**
     * Entries are put here both by the preload methods, before loading finishes, and by the load
     * callback on success.
     */
    private HashMap<String, b.h.b.c.b.k0.c_2> rewardedAds = new HashMap<>();
    /**
     * Filled only when RewardedInterstitialLoadCallback reports a loaded ad; FullScreenCallback
     * removes the entry after dismissal.
     */
    private HashMap<String, b.h.b.c.b.l0.a_2> rewardedInterstitialAds = new HashMap<>();
    /**
     * Shared slot written by loadRewardedInterstitial (set to null), by
     * RewardedInterstitialLoadCallback on success and by FullScreenCallback on a show failure.
     */
    private b.h.b.c.b.l0.a_2 currentRewardedInterstitial = null;
    /**
     * Marks the placeholder view inside a TemplateView so it can be found, counted once and
     * removed when a native ad arrives.
     */
    private final String noAdViewTag = "noAdViewTag";

    /**
     * 初始化管理广告
     * @param context 上下文
     */
    private AdsManager(final Context context){
        // A failure to initialise the ad library is only logged; construction goes on so the
        // lifecycle hooks and the click counter are still set up.
        try {
            p.f(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }

        // Registered on the App instance, so currentActivity follows every activity; because the
        // manager is a singleton, this happens once per process.
        App.getInstance().registerActivityLifecycleCallbacks(this);
        // The only observed event is ON_START, and onStart just logs it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The click count survives restarts through SettingsStore and is read back here.
        adPreferences = SettingsStore.getInstance(context);
        clickCount = adPreferences.getAdsClick();
        // The stored value is the time the last 12-hour window began; zero means
        // no window has started yet.
        long windowStartTime = adPreferences.getAdsClickTime();
        LogUtils.dTag(TAG, clickCount);
        // 上次更新时间为未开始
        if (windowStartTime == 0){
            adPreferences.setAdsClickTime(System.currentTimeMillis());
        }
        //应该要刷新广告次数
        else if (System.currentTimeMillis() - windowStartTime > 12 * DateUtils.HOUR_IN_MILLIS){
            adPreferences.setAdsClickTime(System.currentTimeMillis());
            clickCount = 0;
            adPreferences.setAdsClick(clickCount);
        }
    }

    /**
     * Example: with clickCount 4 the result depends only on the ad-free and disabled flags; with 5
     * or more it is false whatever the flags say.
     */
    private boolean canShowAds() {
        if (clickCount < adLimit) {
            return true && !AdStatus.isAdFree() && !AdStatus.isAdDisabled();
        } else {
            return false;
        }
    }

    /**
     * Get Singleton instance of AdsManager
     */
    public static AdsManager getInstance(Context context) {
        // Double-checked creation: only the first caller's context reaches the constructor, and
        // later calls just swap the context field.
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager(context);
                    instance.context = context;
                    adRequest = new e_2.a_2();
                }
            }
        } else {
            instance.context = context;
        }
        return instance;
    }

    public void reset() {
    }

    /**
     * These static accessors let RewardedInterstitialLoadCallback and FullScreenCallback reach
     * private state; the setter returns its argument so a call can be chained.
     */
    public static b.h.b.c.b.l0.a_2 setCurrentRewardedInterstitial(AdsManager manager, b.h.b.c.b.l0.a_2 rewardedInterstitial) {
        manager.currentRewardedInterstitial = rewardedInterstitial;
        return rewardedInterstitial;
    }

    public static b.h.b.c.b.l0.a_2 getCurrentRewardedInterstitial(AdsManager manager) {
        return manager.currentRewardedInterstitial;
    }

    public static HashMap<String, b.h.b.c.b.l0.a_2> getRewardedInterstitialAds(AdsManager manager) {
        return manager.rewardedInterstitialAds;
    }

    /**
     *
     *
     *
     *
     * Banner ads 横幅广告的实现
     *
     *
     *
     *
     */
    private f_2 getAdaptiveBannerSize(Activity activity, Context context) {
        // Converts the screen width from pixels to density-independent units for the adaptive
        // size. Example: 1080 px at density 3.0 gives 360.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return f_2.a(context, adWidth);
    }

    /**
     * Load a banner ad
     *
     * @param activity    Activity context to load ad and get optimum ad size
     * @param adContainer View container for ad view to be added
     * @param adEnum      Ad enum of the banner ad
     */
    public void loadBanner(final Context context, final Activity activity, LinearLayout adContainer, AdEnum adEnum) {
        // Hidden first so the container stays collapsed when the gate fails; it becomes visible
        // only when a new banner is about to be added.
        adContainer.setVisibility(View.GONE);

        //超出广告限定次数，补住
        if (!canShowAds()) {
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        AdView bannerAdView = new AdView(activity);
        // Each banner uses its own new request builder rather than the shared adRequest.
        e_2 bannerRequest = new e_2.a_2().f();
        bannerAdView.setAdUnitId(adEnum.getAdUnitId());
        bannerAdView.setAdSize(getAdaptiveBannerSize(activity, context));
        bannerAdView.c(bannerRequest);
        // Clearing the container first keeps repeated calls from stacking several banners.
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
    }




    /**
     *
     *
     *
     *
     * Interstitial ads 插屏广告的实现
     *
     *
     *
     *
     */
    private b.h.b.c.b.k createInterstitial(final Activity activity, AdEnum adEnum, InterstitialClosedListener interstitialClosedListener) {
        // Attaches the callbacks before storing, and the put replaces any object already held
        // under the same key.
        b.h.b.c.b.k interstitialAd = new b.h.b.c.b.k(activity);
        interstitialAd.k(adEnum.getAdUnitId());
        interstitialAd.h(this.adRequest.f());

        setInterstitialCallback(activity, adEnum, interstitialAd, interstitialClosedListener);
        interstitialAds.put(adEnum.getKey(), interstitialAd);
        return interstitialAd;
    }

    /**
     * Creates and loads an interstitial without setting a callback; the listener is not used.
     */
    @d_2
    private b.h.b.c.b.k createInterstitialWithoutCallback(final Activity activity, AdEnum adEnum, InterstitialClosedListener interstitialClosedListener) {
        b.h.b.c.b.k interstitialAd = new b.h.b.c.b.k(activity);
        interstitialAd.k(adEnum.getAdUnitId());
        interstitialAd.h(adRequest.f());
        interstitialAds.put(adEnum.getKey(), interstitialAd);
        return interstitialAd;
    }

    /**
     * Checks the base key, then key_1 and key_2, and stops at the first ad that passes f(). If
     * none passes, the last stored one is still returned (a missing fallback key keeps the ad found
     * before it), and a fresh unloaded object is returned when nothing is stored.
     */
    public b.h.b.c.b.k getInterstitial(final Activity activity, AdEnum adEnum, final InterstitialClosedListener interstitialClosedListener) {
        b.h.b.c.b.k interstitialAd = null;
        AdEnum realEnum = null;
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                interstitialAd = interstitialAds.get(adEnum.getKey());
                realEnum = AdEnum.getEnumForKey(adEnum.getKey());
            } else if (interstitialAds.get(adEnum.getKey() + "_" + i) != null) {
                interstitialAd = interstitialAds.get(adEnum.getKey() + "_" + i);
                realEnum = AdEnum.getEnumForKey(adEnum.getKey() + "_" + i);
            }
            if (interstitialAd != null && interstitialAd.f()) {
                break;
            }
        }
        if (interstitialAd != null && realEnum != null) {
            LogUtils.dTag(TAG, "Get Interstitial: " + realEnum.getKey());
            // The callbacks are attached again using the enum of the key actually found, so the
            // close reload and the failure fallback start from that key; the listener passed here
            // replaces any earlier one.
            setInterstitialCallback(activity, realEnum, interstitialAd, interstitialClosedListener);
            return interstitialAd;
        } else {
            // The placeholder is neither stored nor given callbacks. It is also returned when an
            // object is stored but AdEnum has no entry for the base key.
            return new b.h.b.c.b.k(activity);
        }
    }

    /**
     * When the object is not ready, another h(...) load is started on it, yet this call still
     * returns false; exceptions from that load are swallowed, so callers have to ask again later.
     */
    public boolean isInterstitialReady(final b.h.b.c.b.k adObject) {
        if (!canShowAds()) {
            return false;
        }
        if (adObject != null) {
            boolean ready = adObject.f();
            if (!ready) {
                try {
                    adObject.h(adRequest.f());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ready;
        }
        return false;
    }

    /**
     * Does nothing when the gate is closed, the object is null or f() is false, so callers get no
     * signal that nothing was shown.
     */
    public void showInterstitial(final b.h.b.c.b.k adObject) {
        if (!canShowAds()) {
            return;
        }
        if (adObject != null) {
            if (adObject.f()) {
                adObject.n();
            }
        }
    }

    /**
     * Preload a list of interstitial ad
     * @param activity  Activity context to load ad
     * @param list      Interstitial ad enums list
     *
     */
    public void preloadInterstitialList(final Activity activity, ArrayList<AdEnum> list) {
        // The gate is checked once before the loop; each enum then gets a new object that replaces
        // whatever its key held, and an empty list does nothing.
        if (!canShowAds()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i).getKey();
            b.h.b.c.b.k interstitialAd = createInterstitial(activity , list.get(i), null);
            interstitialAds.put(adId, interstitialAd);
        }
    }

    /**
     * Preload a array of interstitial ad
     * @param activity  Activity context to load ad
     * @param adEnums   Interstitial ad enums list
     *
     */
    public void preloadInterstitialArray(final Activity activity, AdEnum... adEnums) {
        if (!canShowAds()) {
            return;
        }

        for (AdEnum adEnum : adEnums) {
            String adId = adEnum.getKey();
            b.h.b.c.b.k interstitialAd = createInterstitial(activity , adEnum , null);
            interstitialAds.put(adId, interstitialAd);
        }
    }

    private void setInterstitialCallback(final Activity activity, final AdEnum adEnum, final b.h.b.c.b.k interstitialAd, final InterstitialClosedListener onClosed) {
        // Registering through i(...) replaces the callbacks set by an earlier call on the same
        // object.
        interstitialAd.i(new c_2() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // The click counter goes up on clicks, not on impressions, and the value is saved
                // so it survives restarts.
                clickCount++;
                adPreferences.setAdsClick(clickCount);
            }

            @Override
            public void onAdClosed() {
                if(onClosed != null) {
                    onClosed.onInterstitialClosed(interstitialAd);
                }
                // The caller's listener runs first, and then the base key is reloaded, so after a
                // close the "_1"/"_2" fallback objects are no longer refreshed.
                tryLoadInterstitial(activity, adEnum);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(b.h.b.c.b.l loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtils.dTag(TAG, "InterstitialAd Failed To Load: " + adEnum.getKey(), loadAdError.d());
                // A failed load moves on to the next fallback key rather than retrying the same
                // one.
                reloadInterstitialWithNextKey(adEnum, activity);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtils.dTag(TAG, "InterstitialAd is Loaded: " + adEnum.getKey());
            }
        });
    }

    /**
     * Trigger reloading interstitial ad if previous interstitial ad fails to load
     */
    private void reloadInterstitialWithNextKey(AdEnum adEnum, Activity activity) {
        // Finds the next fallback key. Example: "X" ends in a non-digit, so the base becomes "X_"
        // and count 1 gives "X_1". "X_1" gives base "X_" and count 2, so "X_2". "X_2" makes count
        // 3, which exceeds 2, so it stops. Each base key gets at most two fallbacks, and an enum
        // missing from AdEnum also stops the chain.
        String lastChar = adEnum.getKey().substring(adEnum.getKey().length() - 1, adEnum.getKey().length());
        String mainKey = "";
        int count = 0;
        if (DeviceUtils.isNumeric(lastChar)) {
            count = Integer.parseInt(lastChar);
            mainKey = adEnum.getKey().substring(0, adEnum.getKey().length() -1);
        } else {
            mainKey = adEnum.getKey() + "_";
        }
        count++;
        if (count > 2) {
            return;
        }
        AdEnum nextEnum = AdEnum.getEnumForKey(mainKey + count);
        if (nextEnum == null) {
            return;
        }

        if (adEnum.getType() == AD_TYPE_INTERSTITIAL) {
            b.h.b.c.b.k interstitialAd = createInterstitial(activity, nextEnum, null);
            interstitialAds.put(nextEnum.getKey(), interstitialAd);
        } else {
            // Enums of other types go to the native path with a null view, so that ad is only
            // loaded and not displayed.
            loadNativeAd(activity, null, nextEnum);
        }
    }

    /**
     * Try to preload interstitial ads after displaying one ad
     */
    private boolean tryLoadInterstitial(Activity activity, AdEnum adEnum) {
        // Maps a fallback key back to its base by dropping two characters. Example: "X_1" gives
        // "X", and "X" stays itself; it returns false when no enum matches.
        String lastChar = adEnum.getKey().substring(adEnum.getKey().length() - 1, adEnum.getKey().length());
        AdEnum mainEnum = adEnum;
        if (DeviceUtils.isNumeric(lastChar)) {
            mainEnum = AdEnum.getEnumForKey(adEnum.getKey().substring(0, adEnum.getKey().length() - 2));
        }

        if (mainEnum == null) {
            return false;
        }

        if (adEnum.getType() == AD_TYPE_INTERSTITIAL) {
            // The rebuild here is not gated by canShowAds, whereas the native path checks the gate
            // inside loadNativeAd.
            b.h.b.c.b.k interstitialAd = createInterstitial(activity, mainEnum, null);
            interstitialAds.put(mainEnum.getKey(), interstitialAd);
        } else {
            loadNativeAd(activity, null, mainEnum);
        }
        return true;
    }

    /**
     *
     *
     *
     *
     * Rewarded interstitial ads 再加的广告的实现
     *
     *
     *
     *
     */
    public b.h.b.c.b.l0.a_2 getRewardedInterstitial(final Activity activity, AdEnum adEnum) {
        // Get a loaded rewarded interstitial ad from the rewarded interstitial ad list
        b.h.b.c.b.l0.a_2 rewardedInterstitialAd = rewardedInterstitialAds.get(adEnum.getKey());

        // A stored ad is returned at once. Otherwise a load starts and null is returned even when
        // that load later succeeds, so callers have to ask again afterwards.
        if (rewardedInterstitialAd != null) {
            LogUtils.dTag(TAG, "Get rewarded interstitial id: " + adEnum.getKey());
            return rewardedInterstitialAd;
        } else {
            // Preload rewarded interstitial arrays if the current one is not available
            preloadRewardedInterstitialArray(activity, adEnum);
            return null;
        }
    }

    /**
     * Unlike isInterstitialReady, this check ignores the click limit and starts no reload.
     */
    public boolean isRewardedAdReady(b.h.b.c.b.k0.c_2 rewardedAd) {
        if (rewardedAd == null) {
            return false;
        }
        return rewardedAd.e();
    }

    /**
     * Preload a list of rewarded interstitial ads
     */
    public void preloadRewardedInterstitialList(final Activity activity, ArrayList<AdEnum> list) {
        // The gate is checked once; the put rarely runs because loadRewardedInterstitial normally
        // returns before its asynchronous load finishes.
        if (!canShowAds()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            b.h.b.c.b.l0.a_2 rewardedInterstitialAd = loadRewardedInterstitial(activity, list.get(i));
            if (rewardedInterstitialAd != null) {
                rewardedInterstitialAds.put(list.get(i).getKey(), rewardedInterstitialAd);
            }
        }
    }

    /**
     * Preload a array of rewarded inter ads
     */
    public void preloadRewardedInterstitialArray(final Activity activity, AdEnum... adEnums) {
        if (!canShowAds()) {
            return;
        }

        for (AdEnum adEnum : adEnums) {
            b.h.b.c.b.l0.a_2 rewardedInterstitialAd = loadRewardedInterstitial(activity , adEnum);
            if (rewardedInterstitialAd != null) {
                rewardedInterstitialAds.put(adEnum.getKey(), rewardedInterstitialAd);
            }
        }
    }

    private b.h.b.c.b.l0.a_2 loadRewardedInterstitial(Activity activity, AdEnum adEnum) {
        // Loading completes asynchronously, so the value returned here is normally null, and the
        // preloads keep any ad already stored. The loaded ad reaches the map through
        // RewardedInterstitialLoadCallback instead.
        currentRewardedInterstitial = null;
        // Each load uses a fresh request and its own callback carrying this manager, the enum and
        // the activity, which are needed to store the result and reload it later.
        b.h.b.c.b.l0.a_2.load(activity, adEnum.getAdUnitId(), (new e_2.a_2()).f(), new RewardedInterstitialLoadCallback(this, adEnum, activity));
        return currentRewardedInterstitial;
    }

    /**
     * Not gated by canShowAds; the listener receives the enum passed here, not the reward item.
     */
    public void showRewardedInterstitial(final Activity activity, b.h.b.c.b.l0.a_2 rewardedInterstitial, final AdEnum adEnum, final RewardEarnedListener rewardEarnedListener) {
        if (rewardedInterstitial == null) {
            return;
        }
        rewardedInterstitial.show(activity, new t() {
            @Override
            public void onUserEarnedReward(@NonNull b.h.b.c.b.k0.b_2 rewardItem) {
                if(rewardEarnedListener != null) {
                    rewardEarnedListener.onReward(adEnum);
                }
            }
        });
    }

    /**
     *
     *
     *
     *
     * Rewarded ads 激励视频广告的实现
     *
     *
     *
     *
     */
    public b.h.b.c.b.k0.c_2 getRewardedAd(final Activity activity, final AdEnum adEnum) {
        // Get a loaded rewarded ad from the rewarded ad list
        b.h.b.c.b.k0.c_2 rewardedAd = rewardedAds.get(adEnum.getKey());

        if (rewardedAd != null) {
            LogUtils.dTag(TAG, "Get rewardedAd id: " + adEnum.getKey());
            return rewardedAd;
        } else {
            // Load a rewarded ad if the current one is not available
            rewardedAd = loadRewardedAd(activity , adEnum);
        }
        return rewardedAd;
    }

    public void preloadRewardedAdList(final Activity activity, ArrayList<AdEnum> list) {
        if (!canShowAds()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String adId = list.get(i).getKey();
            b.h.b.c.b.k0.c_2 rewardedAd = loadRewardedAd(activity, list.get(i));
            // The object is stored as soon as loading starts, so getRewardedAd can return it
            // before it has finished loading.
            rewardedAds.put(adId, rewardedAd);
        }
    }

    public void preloadRewardedAdArray(final Activity activity, AdEnum... adEnums) {
        if (!canShowAds()) {
            return;
        }

        for (AdEnum adEnum : adEnums) {
            String adId = adEnum.getKey();
            b.h.b.c.b.k0.c_2 rewardedAd = loadRewardedAd(activity , adEnum);
            rewardedAds.put(adId, rewardedAd);
        }
    }

    public b.h.b.c.b.k0.c_2 loadRewardedAd(final Activity activity, final AdEnum adEnum) {
        // A new object is created on every call. The success override c() stores it under the enum
        // key, while the failure override b() only logs and tries no fallback key; none of this is
        // gated by canShowAds.
        b.h.b.c.b.k0.c_2 rewardedAd = new b.h.b.c.b.k0.c_2(activity, adEnum.getAdUnitId());
        b.h.b.c.b.k0.e_2 adLoadCallback = new b.h.b.c.b.k0.e_2() {
            @Override
            public void b(@NonNull b.h.b.c.b.l loadAdError) {
                super.b(loadAdError);
                LogUtils.dTag(TAG, adEnum.getKey(), "RewardedAd failed to loaded\uff1a" + loadAdError.d());
            }

            @Override
            public void c() {
                super.c();
                LogUtils.dTag(TAG, "RewardedAd success loaded\uff1a" + adEnum.getKey());
                rewardedAds.put(adEnum.getKey(), rewardedAd);
            }
        };
        rewardedAd.f(new e_2.a_2().f(), adLoadCallback);
        return rewardedAd;
    }

    public void showRewardedAd(final Activity activity, b.h.b.c.b.k0.c_2 rewardedAd, final AdEnum adEnum, final RewardDismissedListener rewardDismissedListener) {
        if (rewardedAd == null) {
            return;
        }
        // The e(...) override passes the enum to the dismiss listener, and a() starts loading a
        // replacement for the same enum.
        rewardedAd.i(activity, new b.h.b.c.b.k0.d_2() {
            @Override
            public void e(@NonNull b.h.b.c.b.k0.b_2 rewardItem) {
                if (rewardDismissedListener != null) {
                    rewardDismissedListener.onDismiss(adEnum);
                }
            }

            @Override
            public void a() {
                super.a();
                loadRewardedAd(activity, adEnum);
            }
        });
    }



    public interface RewardDismissedListener {
        void onDismiss(AdEnum adEnum);
    }
    public interface RewardEarnedListener {
        void onReward(AdEnum adEnum);
    }
    public interface InterstitialClosedListener {
        void onInterstitialClosed(b.h.b.c.b.k interstitialAd);
    }




    /**
     *
     *
     *
     *
     * Native ads 原生广告的实现
     *
     *
     *
     *
     */
    public void preloadSplashInterstitial(Activity activity) {
        if (!canShowAds()) {
            return;
        }
        ArrayList<AdEnum> splashAds = new ArrayList<>();
        // A one-element list holding only INTERSTITIAL_SPLASH, loaded the same way as the other
        // interstitial preloads.
        splashAds.add(AdEnum.INTERSTITIAL_SPLASH);
        for (int i = 0; i < splashAds.size(); i++) {
            String adId = splashAds.get(i).getKey();
            b.h.b.c.b.k interstitialAd = createInterstitial(activity, splashAds.get(i), null);
            interstitialAds.put(adId, interstitialAd);
        }
    }

    public void loadNativeAd(final Activity activity, final TemplateView view, final AdEnum adEnum) {
        LogUtils.dTag(TAG, "Load Native Id: " + adEnum.getKey());
        // The placeholder is added before the gate, so a view keeps showing it when the limit is
        // reached; with a null view nothing is added.
        addNoAdView(activity, view, adEnum);

        //超出广告限定次数，补住
        if (!canShowAds()) {
            return;
        }

        b.h.b.c.b.d_2.a_2 builder = null;
        // canShowAds above has already returned false whenever clickCount >= adLimit, so this
        // condition never holds when the line runs.
        if (clickCount >= adLimit) {
            builder = new b.h.b.c.b.d_2.a_2(activity, fallbackAdUnitId);
        } else {
            builder = new b.h.b.c.b.d_2.a_2(activity, adEnum.getAdUnitId());
        }

        builder.f(new b.h.b.c.b.b0.i.a_2() {
            @Override
            public void b(@NonNull b.h.b.c.b.b0.i nativeAd) {

                // Each loaded ad gets a new style object built from the same background color
                // value.
                ColorDrawable background = new ColorDrawable(3755906);
                b_2 styles = new b_2.a_2().f(background).a();

                // With a null view, as on the reload paths, the ad is loaded but not attached
                // anywhere.
                if (view != null) {
                    if (view.findViewWithTag(noAdViewTag) != null) {
                        removeNoAdView(view);
                    }
                    view.setVisibility(View.VISIBLE);
                    view.setStyles(styles);
                    view.setNativeAd(nativeAd);
                }
            }
        });

        b.h.b.c.b.d_2 adLoader = builder.g(new c_2() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Native clicks count toward the same shared limit as interstitial clicks.
                clickCount++;
                adPreferences.setAdsClick(clickCount);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(b.h.b.c.b.l loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtils.dTag(TAG, loadAdError.d() + adEnum.getKey());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtils.dTag(TAG, "NativeAd impression: " + adEnum.getKey());
            }
        }).a();

        // Unlike the rewarded paths, native loads reuse the shared static request builder.
        adLoader.c(adRequest.f());
    }

    private void removeNoAdView(@Nullable TemplateView adView) {
        if (adView != null) {
           // Only the first child carrying the tag is looked up and removed; a null view is
           // ignored.
           adView.removeView(adView.findViewWithTag(noAdViewTag));
        }
    }
    private void addNoAdView(final Activity activity, @Nullable TemplateView adView, final AdEnum adEnum) {

        // Inflated on every call, but added only when the view has no tagged child yet, so
        // repeated loads keep a single placeholder.
        View noAdView = LayoutInflater.from(activity).inflate(R.layout.view_no_native_ads_shadow, null);
        noAdView.setTag(noAdViewTag);

        if (adView != null && adView.findViewWithTag(noAdViewTag) == null) {
            adView.addView(noAdView);
        }
    }


    /**
     *
     *
     *
     *
     * App open ad 进入应用广告的实现
     *
     *
     *
     *
     */
    private boolean isAppOpenAdFresh(long numHours) {
        Date dateNow = new Date();
        // Example: with lastAppOpenTime still 0 the difference is huge, so the ad is stale; an ad
        // loaded 3 hours ago with numHours 4 is fresh.
        long dateDifference = (dateNow.getTime() - this.lastAppOpenTime);
        return (dateDifference < (DateUtils.HOUR_IN_MILLIS * numHours));
    }
    public boolean isAppOpenAdReady() {
        if (!canShowAds()) {
            return false;
        } else return appOpenAd != null && isAppOpenAdFresh(4);
    }
    public void preloadAppOpenAd(AdEnum adEnum) {
        loadAppOpenAd(adEnum);
    }
    public void loadAppOpenAd(AdEnum adEnum) {
        // Only a fresh, held ad stops the load. Because readiness also needs the gate, a load
        // still starts when the click limit is reached, and showing stays blocked.
        if (isAppOpenAdReady()) {
            return;
        }
        appOpenLoadCallback = new a_2.a_3() {
            @Override
            public void b(@NonNull b.h.b.c.b.l loadAdError) {
                // Handle the error.
                LogUtils.dTag(TAG, "Ad onAppOpenAdFailedToLoad." + loadAdError.d());
            }
            @Override
            public void c(a_2 ad) {
                LogUtils.dTag(TAG, "Ad onAppOpenAdLoaded.");
                appOpenAd = ad;
                lastAppOpenTime = (new Date()).getTime();
            }
        };
        e_2 request = adRequest.f();
        // Loads against the application context rather than an activity, so it does not depend on
        // currentActivity.
        a_2.load(App.getInstance(), adEnum.getAdUnitId(), request, 1, appOpenLoadCallback);
    }
    public void showOpenAd(final OpenAdDismissedListener openAdDismissedListener, AdEnum adEnum){
        // When nothing can be shown, a load is started so a later call can succeed, and the
        // listener is not called.
        if (isShowingOpenAd || !isAppOpenAdReady()) {
            LogUtils.dTag(TAG, "OpenAd can not show ad.");
            loadAppOpenAd(adEnum);
            return;
        }
        Log.d(TAG, "Will show ad.");

        b.h.b.c.b.j fullScreenContentCallback =
                new b.h.b.c.b.j() {
                    @Override
                    public void a() {
                        // The state is cleared and a new load started before the listener runs, so
                        // the same ad is never shown twice.
                        appOpenAd = null;
                        isShowingOpenAd = false;
                        loadAppOpenAd(adEnum);
                        if (openAdDismissedListener != null) {
                            openAdDismissedListener.onDismissed();
                        }
                    }
                    @Override
                    public void b(b.h.b.c.b.a_2 adError) {
                        // Called when fullscreen content failed to show.
                        LogUtils.dTag(TAG, "OpenAd failed to show: " + adError.d());
                    }
                    @Override
                    public void c() { isShowingOpenAd = true; }
                };
        // currentActivity is null once the activity in front is destroyed and is only updated by
        // the lifecycle callbacks below.
        appOpenAd.show(currentActivity, fullScreenContentCallback);
    }
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {}
    @Override
    public void onActivityStarted(Activity activity) { currentActivity = activity; }
    @Override
    public void onActivityResumed(@NonNull Activity activity) { currentActivity = activity; }
    @Override
    public void onActivityStopped(@NonNull Activity activity) {}
    @Override
    public void onActivityPaused(@NonNull Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) { if (currentActivity == activity) currentActivity = null; }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() { Log.d(TAG, "onStart"); }
    public interface OpenAdDismissedListener {
        void onDismissed();
    }
}
