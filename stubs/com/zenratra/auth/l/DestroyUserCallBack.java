/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth.l;

public interface DestroyUserCallBack {
    void onDestroySuccess();

    void onDestroyFailed(String msg);
}
