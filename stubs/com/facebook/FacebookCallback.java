/* Stand-in for the Facebook SDK: the outcome of a Facebook flow such as the sign-in. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
