/*
 * Receives one A/B test value from YFABTest.fastFetchABTest.
 */
package com.zenratra.sdk.cconfig.abtest;

public interface OnABTestReceivedData<T> {
    void onReceivedData(T value);
}
