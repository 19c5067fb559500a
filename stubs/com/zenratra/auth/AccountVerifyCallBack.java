/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth;

public interface AccountVerifyCallBack {
    void onSuccess(int code, String userId, int archiveId);

    void onFailed(int code, String msg);
}
