/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a request for a banner of a size.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class BannerAdRequest extends AdRequest {
    private BannerAdRequest(String adUnitId) {
        super(adUnitId);
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(adUnitId);
        }
    }
}
