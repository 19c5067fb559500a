/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth;

public interface AccountRegistCallBack {
    void onSuccess(String regReqId);

    void onFailed(int code, String msg);
}
