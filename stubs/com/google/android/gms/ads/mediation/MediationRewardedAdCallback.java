/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): a rewarded ad's events.
 */
package com.google.android.gms.ads.mediation;

public interface MediationRewardedAdCallback {
}
