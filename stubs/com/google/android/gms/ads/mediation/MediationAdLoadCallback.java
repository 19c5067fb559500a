/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): the answer to an adapter's load.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
}
