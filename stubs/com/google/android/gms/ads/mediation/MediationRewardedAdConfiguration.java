/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): the request of a rewarded load.
 */
package com.google.android.gms.ads.mediation;

public class MediationRewardedAdConfiguration {
}
