/*
 * Told when a fetched config has been stored (onFetchComplete) and when it has been activated
 * (onActiveComplete).
 */
package com.zenratra.sdk.cconfig.listener;

public interface ConfigStatusChangedListener {
    void onActiveComplete();

    void onFetchComplete();
}
