/*
 * Callback of the cloud-save SDK stand-in (YFStorageAgent).
 */
package com.zenratra.storage;

public interface SaveCallBack {
    void onSavedSuccess();

    void onSavedFailed(int code, String msg);
}
