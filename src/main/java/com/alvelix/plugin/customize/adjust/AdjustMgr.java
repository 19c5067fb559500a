/*
 * The plug-in's side of the Adjust attribution SDK: the device's Adjust id and the values of its
 * attribution, which the cloud-save login and the support screen send on, and the ad revenue that
 * the ads managers report.
 */
package com.alvelix.plugin.customize.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;

public class AdjustMgr {
    private static AdjustMgr instance;

    public static AdjustMgr getInstance() {
        if (instance == null) {
            instance = new AdjustMgr();
        }
        return instance;
    }

    /** null while the SDK has no id for the device. */
    public String getAdid() {
        return Adjust.getAdid();
    }

    /** The attribution's value under the key, "" where there is none. */
    public String getAttribution(String key) {
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution == null || attribution.jsonResponse == null) {
            return "";
        }
        return attribution.jsonResponse.optString(key, "");
    }

    /** An ad's revenue as AdMob reported it. */
    public void postEvnetByRevenuePard_Admob(double revenue, String currency, String network, String unit, String placement) {
        trackAdRevenue(AdjustConfig.AD_REVENUE_ADMOB, revenue, currency, network, unit, placement);
    }

    /** An ad's revenue as AppLovin MAX reported it, in USD. */
    public void postEvnetByRevenuePard_Max(double revenue, String network, String unit, String placement) {
        trackAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX, revenue, "USD", network, unit, placement);
    }

    /** The same revenue again under the MoPub source, in USD. */
    public void postEvnetByRevenuePard_Mopub(double revenue, String network, String unit, String placement) {
        trackAdRevenue(AdjustConfig.AD_REVENUE_MOPUB, revenue, "USD", network, unit, placement);
    }

    /** A fixed price, in USD, under the publisher's own source. */
    public void postEvnetByRevenuePard_Publisher(double price, String network, String unit, String placement) {
        trackAdRevenue(AdjustConfig.AD_REVENUE_SOURCE_PUBLISHER, price, "USD", network, unit, placement);
    }

    private void trackAdRevenue(String source, double revenue, String currency, String network, String unit, String placement) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
        adRevenue.setRevenue(revenue, currency);
        adRevenue.setAdRevenueNetwork(network);
        adRevenue.setAdRevenueUnit(unit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }
}
