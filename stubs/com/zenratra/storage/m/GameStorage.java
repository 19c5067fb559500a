/*
 * Stand-in for the cloud-save SDK's archive: a copy of key-value pairs.
 */
package com.zenratra.storage.m;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameStorage {
    private final Map<String, String> archives;

    public GameStorage(Map<String, String> archives) {
        this.archives = new LinkedHashMap<>(archives);
    }

    public Map<String, String> getAllArchives() {
        return archives;
    }

    /** The value of the key, "" where there is none. */
    public String getStringValue(String key) {
        String value = archives.get(key);
        return value == null ? "" : value;
    }
}
