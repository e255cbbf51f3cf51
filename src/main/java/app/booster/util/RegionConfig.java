/*
 * Holds a process-wide country code, country name and no-ads country list that other code sets.
 * Two static checks decide whether ads are off: whether the device locale's country appears in
 * that list, and whether the current time is before noAdsDeadline.
 */
package app.booster.util;

import com.game.whale.smart.cleaner.model.BlockCountryBean;

import java.util.List;
import java.util.Locale;

public class RegionConfig {

    private static RegionConfig instance;
    private String countryCode;
    private String countryName;
    private List<BlockCountryBean.Data> blockCountries;
    public static long timeoutMillis = 3000L;
    /**
     * A time in epoch milliseconds; isNoAdsPeriod is true while the device clock is earlier than
     * it.
     */
    public static long noAdsDeadline = 1630062000000L;

    /**
     * Returns false when no block list is set or it is empty, or the locale has no country. The
     * test is a substring match on the upper-cased entry, so one entry can list several countries.
     */
    public static boolean isNoAdsRegion() {
        // Uses the device locale, not the stored countryCode. Example: locale US and entry "us,ca"
        // give "US,CA", which contains "US", so the method returns true.
        String countryCode = Locale.getDefault().getCountry();
        List<BlockCountryBean.Data> noAdsCountries = RegionConfig.getInstance().getBlockCountries();
        // This if has no braces and guards the whole for loop.
        if (noAdsCountries != null && noAdsCountries.size() > 0)
            for (int i = 0; i < noAdsCountries.size(); i++) {
                String country = noAdsCountries.get(i).getNoAdsCountry();
                if (null != country && !countryCode.isEmpty() && country.toUpperCase().contains(countryCode)) {
                    return true;
                }
            }
        return false;
    }

    public static boolean isNoAdsPeriod() {
        return System.currentTimeMillis() < noAdsDeadline;
    }

    public static RegionConfig getInstance() {
        if (instance == null) {
            synchronized (RegionConfig.class) {
                if (instance == null) {
                    instance = new RegionConfig();
                }
            }
        }
        return instance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<BlockCountryBean.Data> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<BlockCountryBean.Data> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
