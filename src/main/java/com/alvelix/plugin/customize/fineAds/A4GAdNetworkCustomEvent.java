/*
 * Google Mobile Ads mediation adapter. It reports successful initialization at once and gives an
 * adapter version of 1.0.9 and an SDK version of 0.0.0. Its rewarded-ad load leaves the load
 * callback untouched.
 */
package com.alvelix.plugin.customize.fineAds;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

public class A4GAdNetworkCustomEvent extends Adapter
{
  private static final String SAMPLE_AD_UNIT_KEY = "parameter";

  private InitializationCompleteCallback initializationCallback;

  @Override
  public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
    // Reports success without reading the context or the mediation configuration list.
    initializationCompleteCallback.onInitializationSucceeded();
  }


  @Override
  public VersionInfo getSDKVersionInfo()
  {
    // Returns a fixed 0.0.0 rather than a version read from any SDK.
    return new VersionInfo(0, 0, 0);
  }

  @Override
  public VersionInfo getVersionInfo()
  {
    return new VersionInfo(1, 0, 9);
  }

  @Override
  public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
  }
}
