/*
 * Stand-in for the User Messaging Platform's update request (see UserMessagingPlatform); its
 * debug settings change nothing, as consent is never required here.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
