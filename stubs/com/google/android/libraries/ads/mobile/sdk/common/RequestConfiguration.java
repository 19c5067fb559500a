/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): request settings. The stand-in serves every
 * device alike, so the test devices change nothing.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
