package com.game.whale.smart.cleaner.common;

import app.booster.util.RegionConfig;

/**
 * Whether ads may be shown at all.
 */
public class AdStatus {
    // Ad-free would be a purchase, and none exists, so only tests set it.
    private static boolean adFree;

    public static boolean isAdFree() {
        return adFree;
    }

    public static void setAdFree(boolean adFree) {
        AdStatus.adFree = adFree;
    }

    public static boolean isAdDisabled() {
        // Either rule alone turns ads off; ad-free is checked separately through isAdFree.
        return RegionConfig.isNoAdsRegion() || RegionConfig.isNoAdsPeriod();
    }
}
