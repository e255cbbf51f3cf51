package com.game.whale.smart.cleaner.common.ads;

import java.util.Locale;

/**
 * The ad placements. Every placement uses Google's public test unit of its format, since the app
 * has no ad units of its own.
 */
public enum AdEnum {
    INTERSTITIAL_SPLASH(2),
    INTERSTITIAL_EXIT(2),
    INTERSTITIAL_BOOST(2),
    INTERSTITIAL_COOL(2),
    INTERSTITIAL_TRASH(2),
    NATIVE_BOOST(3),
    NATIVE_COOL(3),
    NATIVE_TRASH(3),
    NATIVE_MAIN(3);

    // 2 = interstitial, 3 = native, as AdsManager reads it.
    private final int type;

    AdEnum(int type) {
        this.type = type;
    }

    public String getKey() {
        // NATIVE_MAIN gives native_main. Locale.ROOT keeps the key independent of the device
        // language, whose casing rules could alter letters.
        return name().toLowerCase(Locale.ROOT);
    }

    public String getAdUnitId() {
        // Only type 2 gets the interstitial unit; every other type gets the native one.
        return type == 2 ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-3940256099942544/2247696110";
    }

    public int getType() {
        return type;
    }

    // Null when no placement has that key (AdsManager probes "_1", "_2" fallbacks this way).
    public static AdEnum getEnumForKey(String key) {
        for (AdEnum adEnum : values()) {
            if (adEnum.getKey().equals(key)) {
                return adEnum;
            }
        }
        return null;
    }
}
