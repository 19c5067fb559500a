/*
 * Callback of the cloud-save SDK stand-in (YFStorageAgent).
 */
package com.zenratra.storage;

public interface DestroyStorageCallBack {
    void onDestroySuccess();

    void onDestroyFailed(int code, String msg);
}
