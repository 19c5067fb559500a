/*
 * Indents a JSON object or array for the log; any other text comes back as it is.
 */
package com.zenratra.sdk.cconfig.abtest.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
    public static String formatJson(String json) {
        try {
            String text = json.trim();
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
