/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the ad source that served an ad.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdSourceResponseInfo {
    private final String name;
    private final String id;
    private final String instanceName;

    AdSourceResponseInfo(String name, String id, String instanceName) {
        this.name = name;
        this.id = id;
        this.instanceName = instanceName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getInstanceName() {
        return instanceName;
    }
}
