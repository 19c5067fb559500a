/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth;

public interface AccountQueryCallBack {
    void onSuccess(String accountId);

    void onFailed(int code, String msg);
}
