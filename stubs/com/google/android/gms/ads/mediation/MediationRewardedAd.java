/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): a rewarded ad an adapter loaded.
 */
package com.google.android.gms.ads.mediation;

public interface MediationRewardedAd {
}
