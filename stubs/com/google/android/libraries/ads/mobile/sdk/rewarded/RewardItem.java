/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): what a rewarded ad gives.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
