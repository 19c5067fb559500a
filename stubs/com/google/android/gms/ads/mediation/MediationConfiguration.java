/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): an adapter's settings.
 */
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
