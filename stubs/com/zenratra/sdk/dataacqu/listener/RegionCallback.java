/*
 * Stand-in for the analytics SDK's region callback.
 */
package com.zenratra.sdk.dataacqu.listener;

public interface RegionCallback {
    void onRegFailed(String message);

    void onRegSuccess(String region);
}
