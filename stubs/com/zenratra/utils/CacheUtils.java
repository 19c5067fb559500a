/*
 * Stand-in for the maker's shared cache (outside code no registry serves): a key-value store over
 * the SharedPreferences file "zenratra_cache". Objects are kept Java-serialized in Base64; one that
 * is not Serializable is not stored, and getObject gives null for it.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtils {
    private final SharedPreferences prefs;

    private CacheUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("zenratra_cache", Context.MODE_PRIVATE);
    }

    public static CacheUtils get(Context context) {
        return new CacheUtils(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public void putObject(String key, Object value) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtils.d("CacheUtils putObject " + key + " failed: " + e);
        }
    }

    public Object getObject(String key) {
        String text = getString(key);
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
