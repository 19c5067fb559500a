/*
 * Stand-in for the AppLovin MAX SDK: a rewarded ad's calls, with the reward.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
