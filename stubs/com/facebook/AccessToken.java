/*
 * Stand-in for the Facebook SDK's access token (Facebook's sign-in servers can't be had). The
 * current token is kept in the process; the sign-in sets it and the log-out clears it.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
