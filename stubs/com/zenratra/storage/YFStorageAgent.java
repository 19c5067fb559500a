/*
 * Stand-in for the maker's cloud-save SDK (outside code no registry serves). Its cloud is this
 * machine: everything is kept in the CacheUtils store of the application given to
 * onApplicationCreated, as JSON objects: the device's own save (set, getStringValue) under
 * "storage_local", and each cloud archive under "storage_cloud_<user id>_<archive id>". The calls
 * without a user id work on the user and archive signed in through YFAuthAgent. Callbacks run on
 * the caller's thread; code 4000 is a refused call (cloud closed, not signed in, nothing to set).
 *
 * syncCompareStorage's status: 0 the two copies are equal, 1 the cloud copy is empty, 2 the local
 * copy is empty, 3 they differ.
 */
package com.zenratra.storage;

import android.app.Application;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class YFStorageAgent {
    private static final String LOCAL = "storage_local";
    private static CacheUtils cache;
    private static boolean cloudOpen;

    /** Both the inland and the overseas cloud are this machine's store. */
    public static void setInLand(boolean inLand) {
    }

    public static void onApplicationCreated(Application application) {
        cache = CacheUtils.get(application);
    }

    public static void openCloudArchive(boolean open) {
        cloudOpen = open;
    }

    private static Map<String, String> read(String key) {
        Map<String, String> map = new LinkedHashMap<>();
        String text = cache.getString(key);
        if (text == null) return map;
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, json.getString(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("broken archive " + key, e);
        }
        return map;
    }

    private static void write(String key, Map<String, String> map) {
        cache.put(key, new JSONObject(map).toString());
    }

    private static String cloud(String uid, int aid) {
        return "storage_cloud_" + uid + "_" + aid;
    }

    /** Why a cloud call on this archive is refused, or null. */
    private static String refusal(String uid, int aid) {
        if (!cloudOpen) return "cloud archive closed";
        if (uid == null || uid.isEmpty() || aid < 0) return "not signed in";
        return null;
    }

    public static synchronized void set(String key, String value) {
        Map<String, String> local = read(LOCAL);
        local.put(key, value);
        write(LOCAL, local);
    }

    public static synchronized String getStringValue(String key) {
        String value = read(LOCAL).get(key);
        return value == null ? "" : value;
    }

    /** Settles a conflict: the given copy becomes the device's save and the signed-in cloud archive. */
    public static synchronized void setStorage(GameStorage storage, SaveCallBack callBack) {
        String uid = YFAuthAgent.getUserid();
        int aid = YFAuthAgent.getArchive_id();
        String refusal = storage == null ? "no storage to set" : refusal(uid, aid);
        if (refusal != null) {
            callBack.onSavedFailed(4000, refusal);
            return;
        }
        write(LOCAL, storage.getAllArchives());
        write(cloud(uid, aid), storage.getAllArchives());
        callBack.onSavedSuccess();
    }

    public static void save(SaveCallBack callBack) {
        save(YFAuthAgent.getUserid(), YFAuthAgent.getArchive_id(), callBack);
    }

    /** Uploads the device's save: the cloud archive becomes a copy of it. */
    public static synchronized void save(String uid, int aid, SaveCallBack callBack) {
        String refusal = refusal(uid, aid);
        if (refusal != null) {
            callBack.onSavedFailed(4000, refusal);
            return;
        }
        write(cloud(uid, aid), read(LOCAL));
        callBack.onSavedSuccess();
    }

    /** Adds the given pairs to the cloud archive. */
    public static synchronized void saveArchive(String uid, int aid, GameStorage storage, SaveCallBack callBack) {
        String refusal = refusal(uid, aid);
        if (refusal != null) {
            callBack.onSavedFailed(4000, refusal);
            return;
        }
        Map<String, String> archive = read(cloud(uid, aid));
        archive.putAll(storage.getAllArchives());
        write(cloud(uid, aid), archive);
        callBack.onSavedSuccess();
    }

    public static void queryCloudStorage(String[] keys, QueryCallBack callBack) {
        queryCloudStorage(YFAuthAgent.getUserid(), YFAuthAgent.getArchive_id(), keys, callBack);
    }

    /** The asked keys that the cloud archive holds. */
    public static synchronized void queryCloudStorage(String uid, int aid, String[] keys, QueryCallBack callBack) {
        String refusal = refusal(uid, aid);
        if (refusal != null) {
            callBack.onQueryFailed(4000, refusal);
            return;
        }
        Map<String, String> archive = read(cloud(uid, aid));
        Map<String, String> found = new LinkedHashMap<>();
        for (String key : keys) {
            if (archive.containsKey(key)) found.put(key, archive.get(key));
        }
        callBack.onQueryFinished(new GameStorage(found));
    }

    public static synchronized void syncCompareStorage(SyncCallBack callBack) {
        String uid = YFAuthAgent.getUserid();
        int aid = YFAuthAgent.getArchive_id();
        String refusal = refusal(uid, aid);
        if (refusal != null) {
            callBack.onSyncFailed(4000, refusal);
            return;
        }
        Map<String, String> local = read(LOCAL);
        Map<String, String> cloud = read(cloud(uid, aid));
        int status = local.equals(cloud) ? 0 : cloud.isEmpty() ? 1 : local.isEmpty() ? 2 : 3;
        callBack.onSyncSuccess(status, new GameStorage(local), new GameStorage(cloud));
    }

    /** Deletes the signed-in archive from the cloud. */
    public static synchronized void destroy(DestroyStorageCallBack callBack) {
        String uid = YFAuthAgent.getUserid();
        int aid = YFAuthAgent.getArchive_id();
        String refusal = refusal(uid, aid);
        if (refusal != null) {
            callBack.onDestroyFailed(4000, refusal);
            return;
        }
        erase(uid, aid);
        callBack.onDestroySuccess();
    }

    /** Drops an archive's cloud save; the sign-in service calls it when it destroys the archive. */
    public static synchronized void erase(String uid, int aid) {
        if (cache != null) cache.put(cloud(uid, aid), null);
    }
}
