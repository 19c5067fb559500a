/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a banner size in dp.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
