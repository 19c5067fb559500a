/*
 * Told when a new set of operation parameters has been stored.
 */
package com.zenratra.sdk.cconfig.listener;

public interface OptConfigChangedListener {
    void onActiveComplete();
}
