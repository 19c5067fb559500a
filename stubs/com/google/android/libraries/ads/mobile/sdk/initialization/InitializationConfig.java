/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the app id and request settings of the
 * start.
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;

public class InitializationConfig {
    public static class Builder {
        public Builder(String applicationId) {
        }

        public Builder setRequestConfiguration(RequestConfiguration requestConfiguration) {
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig();
        }
    }
}
