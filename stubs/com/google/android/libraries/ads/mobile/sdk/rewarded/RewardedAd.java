/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a rewarded ad (see Ad for the load and the
 * show). Each gives one "reward" once it has played, before it is dismissed.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class RewardedAd extends Ad {
    private static final long VALUE_MICROS = 12000;

    private final RewardItem rewardItem = new RewardItem(1, "reward");
    private RewardedAdEventCallback callback;

    private RewardedAd(AdRequest request) {
        super(request, VALUE_MICROS);
    }

    public static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        load(request, RewardedAd::new, callback);
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public void setAdEventCallback(RewardedAdEventCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, callback, () -> listener.onUserEarnedReward(rewardItem));
    }
}
