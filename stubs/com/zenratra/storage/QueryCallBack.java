/*
 * Callback of the cloud-save SDK stand-in (YFStorageAgent).
 */
package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

public interface QueryCallBack {
    void onQueryFinished(GameStorage storage);

    void onQueryFailed(int code, String msg);
}
