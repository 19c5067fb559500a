/*
 * Callback of the cloud-save SDK stand-in (YFStorageAgent).
 */
package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

public interface SyncCallBack {
    void onSyncSuccess(int status, GameStorage local, GameStorage cloud);

    void onSyncFailed(int code, String msg);
}
