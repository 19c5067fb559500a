/*
 * Stand-in for the maker's sign-in SDK (a sign-in service: not rebuilt, and no registry serves it).
 * Its server lives in this process: a device id gets one guest user (archive 0), social ids and
 * passport accounts are bound to a user and archive, and the session (user id, archive id, social
 * account) is what getUserid, getArchive_id and getSaccount answer. accountRegist issues a
 * six-digit code for the account and keeps it in sentCodes, in place of the mail the service would
 * send; accountVerify accepts only that code for that request. Callbacks run on the caller's
 * thread. Code 4000 is an invalid parameter, 4004 an unknown user, request or code.
 */
package com.zenratra.auth;

import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.utils.LogUtils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YFAuthAgent {
    /** The latest code issued for each account id. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    private static final Map<String, String> deviceUsers = new ConcurrentHashMap<>();
    private static final Set<String> users = ConcurrentHashMap.newKeySet();
    /** Social key ("FACEBOOK:id") and account id to the "user#archive" they are bound to. */
    private static final Map<String, String> socialBindings = new ConcurrentHashMap<>();
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** reg_req_id to {account id, code, "user#archive"}. */
    private static final Map<String, String[]> requests = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private static volatile String userid;
    private static volatile int archiveId = -1;
    private static volatile String saccount = "";

    /** This service answers every bundle id alike. */
    public static void setBid(String bundleId) {
    }

    public static String getUserid() {
        return userid;
    }

    public static int getArchive_id() {
        return archiveId;
    }

    public static String getSaccount() {
        return saccount;
    }

    public static void updateUserId(String userId, int archive) {
        userid = userId;
        archiveId = archive;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static void session(String boundTo, String social) {
        int cut = boundTo.lastIndexOf('#');
        updateUserId(boundTo.substring(0, cut), Integer.parseInt(boundTo.substring(cut + 1)));
        saccount = social;
    }

    public static void createUserid(String did, String country, AuthUserCallBack callBack) {
        if (blank(did)) {
            callBack.onFailed(4000, "no device id");
            return;
        }
        String made = UUID.randomUUID().toString().replace("-", "");
        String uid = deviceUsers.putIfAbsent(did, made);
        boolean isNew = uid == null;
        if (isNew) {
            uid = made;
            users.add(uid);
        }
        session(uid + "#0", "");
        callBack.onSuccess(new YFAutoUser(uid, 0, isNew));
    }

    public static void loginWithUserid(String uid, LoginCallBack callBack) {
        if (!users.contains(uid)) {
            callBack.onFailed(4004, "unknown user " + uid);
            return;
        }
        if (!uid.equals(userid)) updateUserId(uid, 0);
        callBack.onSuccess();
    }

    public static void loginWithSocial(String uid, String social, LoginCallBack callBack) {
        String boundTo = socialBindings.get(social);
        if (boundTo == null || !boundTo.startsWith(uid + "#")) {
            callBack.onFailed(4004, "social account " + social + " is not bound to user " + uid);
            return;
        }
        session(boundTo, social);
        callBack.onSuccess();
    }

    /** Binds the social id to the given user and archive, or signs in to the one it is bound to. */
    public static void registWithSocial(String did, String uid, int aid, String social, SType type, String sid,
                                        String country, AuthUserCallBack callBack) {
        if (blank(sid) || !users.contains(uid) || aid < 0) {
            callBack.onFailed(4000, "invalid social sign-up for user " + uid);
            return;
        }
        String key = type + ":" + sid;
        String boundTo = socialBindings.putIfAbsent(key, uid + "#" + aid);
        session(boundTo == null ? uid + "#" + aid : boundTo, key);
        callBack.onSuccess(new YFAutoUser(userid, archiveId, false));
    }

    /** Forgets the user's archive: its cloud save, its social and account bindings, and the session if it is that. */
    public static void destroyUser(int aid, String uid, DestroyUserCallBack callBack) {
        if (!users.contains(uid)) {
            callBack.onDestroyFailed("unknown user " + uid);
            return;
        }
        String archive = uid + "#" + aid;
        socialBindings.values().remove(archive);
        accounts.values().remove(archive);
        YFStorageAgent.erase(uid, aid);
        if (uid.equals(userid) && aid == archiveId) {
            updateUserId(null, -1);
            saccount = "";
        }
        callBack.onDestroySuccess();
    }

    public static void accountQuery(int aid, String uid, AccountQueryCallBack callBack) {
        if (blank(uid) || aid < 0) {
            callBack.onFailed(4000, "invalid user or archive");
            return;
        }
        for (Map.Entry<String, String> account : accounts.entrySet()) {
            if (account.getValue().equals(uid + "#" + aid)) {
                callBack.onSuccess(account.getKey());
                return;
            }
        }
        callBack.onSuccess("");
    }

    public static void accountRegist(int aid, String uid, String accountId, String language, AccountRegistCallBack callBack) {
        if (blank(uid) || aid < 0 || blank(accountId)) {
            callBack.onFailed(4000, "invalid user, archive or account");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String regReqId = UUID.randomUUID().toString();
        requests.put(regReqId, new String[]{accountId, code, uid + "#" + aid});
        sentCodes.put(accountId, code);
        LogUtils.d("YFAuthAgent: code " + code + " sent to " + accountId + " (" + language + ")");
        callBack.onSuccess(regReqId);
    }

    /** The right code binds the account to the registering archive, unless it is bound already. */
    public static void accountVerify(String code, String regReqId, AccountVerifyCallBack callBack) {
        String[] request = requests.get(regReqId);
        if (request == null || !request[1].equals(code)) {
            callBack.onFailed(4004, request == null ? "unknown request" : "wrong verification code");
            return;
        }
        requests.remove(regReqId);
        String boundTo = accounts.putIfAbsent(request[0], request[2]);
        if (boundTo == null) boundTo = request[2];
        int cut = boundTo.lastIndexOf('#');
        callBack.onSuccess(0, boundTo.substring(0, cut), Integer.parseInt(boundTo.substring(cut + 1)));
    }
}
