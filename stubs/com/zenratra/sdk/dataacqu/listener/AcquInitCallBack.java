/*
 * Stand-in for the analytics SDK's init callback.
 */
package com.zenratra.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitFailed(String message);

    void onInitSuccess();
}
