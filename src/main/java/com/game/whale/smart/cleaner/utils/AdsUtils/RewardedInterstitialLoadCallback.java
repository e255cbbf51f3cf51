/*
 * Receives the result of one rewarded-interstitial load and carries the manager, the enum whose
 * key it stores under and the activity reused for reloads. On success it puts the ad in the
 * manager's shared current slot, attaches a FullScreenCallback that removes and reloads the entry
 * after dismissal, and stores it in the map. On failure it preloads an interstitial for the same
 * enum, which still needs canShowAds.
 */
package com.game.whale.smart.cleaner.utils.AdsUtils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import b.h.b.c.b.l;
import b.h.b.c.b.l0.b_2;

import com.game.whale.smart.cleaner.common.ads.AdEnum;

import h.b.a.d_2;

public class RewardedInterstitialLoadCallback extends b_2 {
    /**
     * Public so FullScreenCallback can read them when it removes and reloads the entry.
     */
    public final AdsManager adsManager;
    public final AdEnum adEnum;
    public final Activity activity;
    public RewardedInterstitialLoadCallback(AdsManager adsManager, AdEnum adEnum, Activity activity) {
        this.adsManager = adsManager;
        this.adEnum = adEnum;
        this.activity = activity;
    }

    @Override
    public void b(@NonNull l loadAdError) {
        super.b(loadAdError);
        //激励广告出错了，加载普通插屏广告替代
        adsManager.preloadInterstitialArray(activity, adEnum);
        LogUtils.dTag("AdsManager", adEnum.getKey(),
                "RewardedAd Interstitial load error\uff1a" + loadAdError.d());
    }

    @Override
    public void c(@NonNull @d_2 b.h.b.c.b.l0.a_2 ad) {
        super.c(ad);
        AdsManager.setCurrentRewardedInterstitial(adsManager,ad);
        AdsManager.getCurrentRewardedInterstitial(adsManager).setFullScreenContentCallback(new FullScreenCallback(RewardedInterstitialLoadCallback.this));
        AdsManager.getRewardedInterstitialAds(adsManager).put(adEnum.getKey(), AdsManager.getCurrentRewardedInterstitial(adsManager));
        LogUtils.dTag("AdsManager",
                "RewardedAd Interstitial success loaded\uff1a" + adEnum.getKey());
    }
}
