/*
 * Told by YFABTest when new A/B test values have been fetched and stored.
 */
package com.zenratra.sdk.cconfig.listener;

public interface ABTestConfigChangedListener {
    void onActiveComplete();
}
