/*
 * Callback of the sign-in SDK stand-in (YFAuthAgent).
 */
package com.zenratra.auth.l;

import com.zenratra.auth.m.YFAutoUser;

public interface AuthUserCallBack {
    void onSuccess(YFAutoUser user);

    void onFailed(int code, String msg);
}
