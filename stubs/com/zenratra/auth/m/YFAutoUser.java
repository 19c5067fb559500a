/*
 * Stand-in for the sign-in SDK's user: the user id and archive id a sign-in gave, and whether the
 * user was made by it.
 */
package com.zenratra.auth.m;

public class YFAutoUser {
    private final String userid;
    private final int archiveId;
    private final boolean isNew;

    public YFAutoUser(String userid, int archiveId, boolean isNew) {
        this.userid = userid;
        this.archiveId = archiveId;
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public String toString() {
        return "YFAutoUser{userid=" + userid + ", archiveId=" + archiveId + ", isNew=" + isNew + "}";
    }
}
