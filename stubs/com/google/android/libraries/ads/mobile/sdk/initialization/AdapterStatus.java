/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): an adapter's start.
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

public class AdapterStatus {
    private final String description;
    private final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
