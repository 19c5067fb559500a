/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): each adapter's start, by class name.
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
