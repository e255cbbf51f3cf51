package com.game.whale.smart.cleaner.utils.AdsUtils;

import com.blankj.utilcode.util.LogUtils;
import b.h.b.c.b.a_2;
import b.h.b.c.b.j;

public class FullScreenCallback extends j {
    private final RewardedInterstitialLoadCallback loadCallback;
    public FullScreenCallback(RewardedInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * 广告结束后重新预加载激励插屏广告
     */
    @Override
    public void a() {
        // Once the ad is dismissed, it leaves the map (a shown ad can't be shown again) and the
        // same key is loaded again so another rewarded interstitial is ready.
        AdsManager.getRewardedInterstitialAds(loadCallback.adsManager).remove(loadCallback.adEnum.getKey());
        loadCallback.adsManager.preloadRewardedInterstitialArray(loadCallback.activity,loadCallback.adEnum);
    }

    /**
     * 广告展示失败时调用
     */
    @Override
    public void b(a_2 adError) {
        LogUtils.dTag("AdsManager", loadCallback.adEnum.getKey(),"Ad failed to show");
        // When the ad fails to show, the current ad is cleared; the entry in the map is left as it
        // is.
        AdsManager.setCurrentRewardedInterstitial(loadCallback.adsManager,null);
    }

    @Override
    public void c() {}
}
