/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth.l;

public interface LoginCallBack {
    void onSuccess();

    void onFailed(int code, String msg);
}
